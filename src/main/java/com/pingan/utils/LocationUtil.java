/*
 * Every location call goes to one location service created when the class loads, so all
 * LocationUtil instances share it; the Context of each call is passed through to the service.
 */
package com.pingan.utils;

import android.content.Context;

import com.ixrovo.hm.sdk.android.entity.LocationInfo;
import com.pingan.location.GaoDeLocationServiceImpl;
import com.pingan.location.LocationService;

/**
 * The pages' way to the device's position, through the app's location service.
 */
public class LocationUtil {
    private static final LocationService SERVICE = new GaoDeLocationServiceImpl();

    /**
     * Adapts the service's callback: the service calls onLocation, which passes the answer on to
     * onLocationResult, so callers may override either one. Overriding onLocation itself bypasses
     * onLocationResult.
     */
    public interface LocationCall extends com.pingan.location.LocationCall {
        @Override
        default void onLocation(LocationInfo locationInfo) {
            onLocationResult(locationInfo);
        }

        /** The same answer under the name some callers override. */
        default void onLocationResult(LocationInfo locationInfo) {
        }
    }

    public LocationUtil(Context context) {
    }

    public void requestLocation(Context context, LocationCall call) {
        SERVICE.requestLocation(context, call);
    }

    /**
     * Refreshes the position without waiting for it.
     */
    public void requestLocation(Context context) {
        // Passes no callback, so the result reaches no caller from here.
        SERVICE.requestLocation(context, null);
    }

    /**
     * Returns whatever the service holds at call time; getLocation and getLastLocation make the
     * same call.
     */
    public LocationInfo getLocationInfo(Context context) {
        return SERVICE.getLocationInfo(context);
    }

    public LocationInfo getLocation(Context context) {
        return SERVICE.getLocationInfo(context);
    }

    public LocationInfo getLastLocation(Context context) {
        return SERVICE.getLocationInfo(context);
    }
}
