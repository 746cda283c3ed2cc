/*
 * NetworkStateWrapper calls getNetworkState only on an implementation whose isSupported returned
 * true.
 */
package com.ixrovo.reactnative.consult.kit.plugin.network.impl;

import android.content.Context;

/**
 * One way to read the network state: 1 mobile, 3 Wi-Fi or other, 6 not connected.
 */
public interface INetWorkable {

    boolean isSupported();

    int getNetworkState(Context context);
}
