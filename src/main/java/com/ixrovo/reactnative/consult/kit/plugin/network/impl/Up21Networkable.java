/*
 * Computes a connectivity code on API 21 and later by scanning every network the
 * ConnectivityManager reports. It returns 3 if any connected network is non-mobile, 1 if only
 * mobile ones are connected, and 6 otherwise; these are the codes JKNNetworkStatusListener maps.
 */
package com.ixrovo.reactnative.consult.kit.plugin.network.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

public class Up21Networkable implements INetWorkable {

    @Override
    public boolean isSupported() {
        return Build.VERSION.SDK_INT >= 21;
    }

    @Override
    @TargetApi(21)
    public int getNetworkState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return resolveNetworkState(connectivityManager.getAllNetworks(), connectivityManager);
    }

    @TargetApi(21)
    private int resolveNetworkState(Network[] networks, ConnectivityManager connectivityManager) {
        // 0x10: a non-mobile network is connected, 0x1: any network is connected
        int iState = 0;
        for (int i = 0; i < networks.length; i++) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networks[i]);
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
                    iState = iState | 0x10;
                }
                iState = iState | 1;
            }
        }
        // Non-mobile wins when both kinds are up: Wi-Fi plus mobile gives iState 0x11, so 3;
        // mobile alone gives 1; an empty array leaves 0, so 6.
        if ((iState & 0x10) == 0x10) {
            return 3;
        } else if ((iState & 1) == 1) {
            return 1;
        }
        return 6;
    }
}
