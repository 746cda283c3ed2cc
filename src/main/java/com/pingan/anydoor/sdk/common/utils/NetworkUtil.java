/*
 * Reports the active network as one of three labels by asking the connectivity service for its
 * active network info.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on, as the SDK's requests name it.
 */
public class NetworkUtil {

    /** "WIFI", "MOBILE", or "INVALID" when there is no connected network (or no context). */
    public static String getNetWorkStr(Context context) {
        if (context == null) {
            return "INVALID";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as INVALID, the same as having no
        // network at all.
        if (info == null || !info.isConnected()) {
            return "INVALID";
        }
        // Any connected type other than Wi-Fi, mobile data or Ethernet alike, is reported as
        // MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
