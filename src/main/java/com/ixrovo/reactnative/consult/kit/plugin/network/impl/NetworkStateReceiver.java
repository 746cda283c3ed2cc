/*
 * A broadcast receiver that, on every broadcast, asks NetworkStateWrapper for the current code and
 * pushes that same code to each registered listener.
 */
package com.ixrovo.reactnative.consult.kit.plugin.network.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns each connectivity broadcast into a state code for its listeners.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * Copy-on-write, so listeners can be added or removed while onReceive iterates without a
     * ConcurrentModificationException; adding the same listener twice makes it get called twice.
     */
    private final List<IStateChangeListener> listeners = new CopyOnWriteArrayList<>();

    public interface IStateChangeListener {
        void onStateChange(int netWorkState);
    }

    public void addStateChangeListener(IStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeStateChangeListener(IStateChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once per broadcast so all listeners see one value; the intent's contents are never
        // consulted.
        int state = NetworkStateWrapper.getInstance().getNetworkState(context);
        for (IStateChangeListener listener : listeners) {
            listener.onStateChange(state);
        }
    }
}
