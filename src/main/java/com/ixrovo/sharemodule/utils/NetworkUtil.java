/*
 * Checks whether the device has a connected active network, and tests strings for an http prefix.
 */
package com.ixrovo.sharemodule.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class NetworkUtil {

    public static boolean isNetworkConnected(Context context) {
        final int MAX_TRY = 3 ;

        boolean bReturn = false;

        // The loop repeats only when an exception is thrown; the first attempt that completes
        // breaks out, and no active network gives false. After three failed attempts the result is
        // false.
        for (int i = 0; i < MAX_TRY ; i++) {
            try {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null) {
                    bReturn = info.isConnected();
                }
                break;
            } catch (Exception e) {
                continue;
            }
        }
        return bReturn ;
    }

    public static boolean isHttpUrl(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        } else {
            return content.toLowerCase().startsWith("http") || content.toLowerCase().startsWith("https");
        }
    }

}
