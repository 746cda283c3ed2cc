/*
 * BroadcastReceiver that, once started, reads connectivity again on each connectivity broadcast
 * and pushes the result to every registered listener. Listeners sit in a copy-on-write list, so
 * one can be added while a broadcast is being delivered.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ixrovo.bricksandroid.basicsupport.monitor.INetworkStateListener;
import com.ixrovo.bricksandroid.framework.Library.NetworkUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connectivity broadcasts and tells its listeners whether the network is up.
 */
class JkNetworkMonitor extends BroadcastReceiver {
    private final Context context;
    private final CopyOnWriteArrayList<INetworkStateListener> listeners = new CopyOnWriteArrayList<>();
    private boolean started;

    JkNetworkMonitor(Context context) {
        // The application context is kept when there is one, so the registration is not tied to an
        // activity's lifetime.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    synchronized void start() {
        // Repeated start calls register the receiver only once.
        if (started) {
            return;
        }
        started = true;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    void addListener(INetworkStateListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is read fresh instead of from the intent, and it is sent even when unchanged.
        boolean connected = NetworkUtil.isNetworkAvailable(context);
        for (INetworkStateListener listener : listeners) {
            listener.onNetworkStateChanged(connected);
        }
    }
}
