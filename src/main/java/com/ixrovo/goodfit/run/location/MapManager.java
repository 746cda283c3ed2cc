/*
 * A process-wide singleton keeps every added listener in its own list and binds to
 * MapLocationService through the application context on the first add. Until the connection
 * arrives, the lists are the only record. onServiceConnected replays them all, and later adds go
 * straight to the service. Run controls are forwarded only while it is bound.
 */
package com.ixrovo.goodfit.run.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pingan.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens' way to the running MapLocationService: binds to it on first use and hands it the
 * listeners that are added (kept until it is bound), and ends the run.
 */
public class MapManager {
    private static final MapManager INSTANCE = new MapManager();

    private MapLocationService service;
    /**
     * True from a successful bindService call until disconnect or stop, so adds made while the
     * connection is pending don't bind again.
     */
    private boolean binding;
    private final List<LocationListener> locationListeners = new ArrayList<>();
    private final List<RealTimeListener> realTimeListeners = new ArrayList<>();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((MapLocationService.Binder) binder).getService();
            // Example: A is added and bind starts; B is added before the connection arrives and
            // only joins the list; here both A and B reach the service.
            for (LocationListener listener : locationListeners) {
                service.addLocationListener(listener);
            }
            for (RealTimeListener listener : realTimeListeners) {
                service.addRealTimeListener(listener);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            // Clearing binding lets the next add bind afresh; the lists are kept, so they are
            // replayed on reconnect.
            binding = false;
        }
    };

    public static MapManager getInstance() {
        return INSTANCE;
    }

    private void bind(Context context) {
        if (service == null && !binding && context != null) {
            // The application context keeps the binding from ending with a screen, and it must
            // match the context stopRunning unbinds from. If bindService returns false, binding
            // stays false and the next add tries again.
            Context app = context.getApplicationContext();
            binding = app.bindService(new Intent(app, MapLocationService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void addLocationListener(LocationListener listener) {
        // The lists compare with equals, so adding the same listener twice keeps a single entry.
        if (!locationListeners.contains(listener)) {
            locationListeners.add(listener);
        }
        if (service != null) {
            service.addLocationListener(listener);
        } else {
            bind(BaseApplication.getAppContext());
        }
    }

    public void removeLocationListener(LocationListener listener) {
        locationListeners.remove(listener);
        if (service != null) {
            service.removeLocationListener(listener);
        }
    }

    public void addRealTimeListener(RealTimeListener listener) {
        if (!realTimeListeners.contains(listener)) {
            realTimeListeners.add(listener);
        }
        if (service != null) {
            service.addRealTimeListener(listener);
        } else {
            bind(BaseApplication.getAppContext());
        }
    }

    public void removeRealTimeListener(RealTimeListener listener) {
        realTimeListeners.remove(listener);
        if (service != null) {
            service.removeRealTimeListener(listener);
        }
    }

    /** Pauses the bound run; without a bound service there is no run to pause. */
    public void pauseRunning() {
        if (service != null) {
            service.pauseRunning();
        }
    }

    public void resumeRunning() {
        if (service != null) {
            service.resumeRunning();
        }
    }

    /**
     * Ends the run: discard drops its record, markFinished marks it finished for upload. Without a
     * bound service the service is told to stop.
     */
    public void stopRunning(Context context, boolean discard, boolean markFinished) {
        if (service != null) {
            service.finishRunning(discard, markFinished);
            // The lists are not cleared, so a later add binds a new service and hands it the same
            // listeners.
            context.getApplicationContext().unbindService(connection);
            service = null;
            binding = false;
        } else {
            context.startService(new Intent(context, MapLocationService.class).putExtra("force_stop", true));
        }
    }
}
