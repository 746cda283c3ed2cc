/*
 * Process-wide singleton: getInstance always returns the one eagerly created instance, and its
 * state is read fresh on each call.
 */
package com.ixrovo.reactnative.consult.kit.plugin.network.impl;

import android.content.Context;

/**
 * Reads the network state through the first supported INetWorkable; 6 (not connected) when none is.
 */
public class NetworkStateWrapper {
    private static final NetworkStateWrapper INSTANCE = new NetworkStateWrapper();
    /**
     * Checked in array order; for example, if Up21Networkable.isSupported() returns false, the
     * loop ends and the method falls through to return 6.
     */
    private final INetWorkable[] networkables = {new Up21Networkable()};

    public static NetworkStateWrapper getInstance() {
        return INSTANCE;
    }

    public int getNetworkState(Context context) {
        for (INetWorkable networkable : networkables) {
            if (networkable.isSupported()) {
                return networkable.getNetworkState(context);
            }
        }
        return 6;
    }
}
