/*
 * Listens to the GPS provider only while attached: attaching resets the state and asks for updates
 * every second, and detaching removes them. Each fix's accuracy maps to weak, medium or strong,
 * and provider on or off maps to no fix or error. setState turns each real change into the
 * matching text and one listener call, and drops repeats.
 */
package com.ixrovo.goodfit.run.widget;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.ixrovo.goodfit.run.model.GpsStateType;

/**
 * Shows the GPS signal's state while attached (-1 GPS off, 0 no fix yet, 1 weak, 2 medium, 3 strong,
 * by the fix's accuracy) and tells the listener each time it changes.
 */
public class GPSStateMonitorView extends TextView implements LocationListener {
    public interface OnGPSStateChangeListener {
        void onGPSStateChange(int state);
    }

    private OnGPSStateChangeListener listener;
    /**
     * Integer.MIN_VALUE means no state yet; it matches no real code, so the first setState always
     * goes through.
     */
    private int state = Integer.MIN_VALUE;

    public GPSStateMonitorView(Context context) {
        this(context, null);
    }

    public GPSStateMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setOnGPSStateChangeListener(OnGPSStateChangeListener listener) {
        this.listener = listener;
        // A listener set after a state is known hears it at once instead of waiting for the next
        // change.
        if (listener != null && state != Integer.MIN_VALUE) {
            listener.onGPSStateChange(state);
        }
    }

    /** Starts over as if no fix had come yet. */
    public void reset() {
        // Going back to the sentinel first makes the following setState notify even when the code
        // is unchanged.
        state = Integer.MIN_VALUE;
        setState(gpsEnabled() ? GpsStateType.GPS_NONE.getCode() : GpsStateType.GPS_ERROR.getCode());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reset();
        try {
            // Asks for a 1000 ms minimum interval and a 0 m distance on the main looper, so
            // callbacks run on the UI thread; a missing permission or a missing GPS provider shows
            // the error state.
            locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            setState(GpsStateType.GPS_ERROR.getCode());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        locationManager().removeUpdates(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix without accuracy counts as Float.MAX_VALUE and so as weak; 8 m is strong, 25 m
        // medium and 45 m weak.
        float accuracy = location.hasAccuracy() ? location.getAccuracy() : Float.MAX_VALUE;
        if (accuracy <= 10) {
            setState(GpsStateType.GPS_STRONG.getCode());
        } else if (accuracy <= 30) {
            setState(GpsStateType.GPS_MEDIUM.getCode());
        } else {
            setState(GpsStateType.GPS_WEAK.getCode());
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        setState(GpsStateType.GPS_NONE.getCode());
    }

    @Override
    public void onProviderDisabled(String provider) {
        setState(GpsStateType.GPS_ERROR.getCode());
    }

    private LocationManager locationManager() {
        return (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean gpsEnabled() {
        LocationManager manager = locationManager();
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void setState(int newState) {
        if (newState == state) {
            return;
        }
        state = newState;
        // Text comes from the GpsStateType with the matching code; a code with no match keeps the
        // old text but is still stored and reported.
        for (GpsStateType type : GpsStateType.values()) {
            if (type.getCode() == newState) {
                setText(type.getResId());
            }
        }
        if (listener != null) {
            listener.onGPSStateChange(newState);
        }
    }
}
