// Stand-in for the AdMaster third-party ad monitoring SDK, which this build cannot have: it only logs.
package com.admaster.sdk.api;

import android.content.Context;
import android.util.Log;

public class AdmasterSdk {

    private static final String TAG = "AdmasterSdk";
    private static boolean sLog;

    /** Turns logging on or off. */
    public static void setLogState(boolean log) {
        sLog = log;
    }

    /** Starts the SDK with its configuration URL. */
    public static void init(Context context, String configUrl) {
        if (sLog) Log.d(TAG, "init, no monitoring service here");
    }

    /** An impression of the ad with this monitor URL. */
    public static void onExpose(String impressionUrl) {
        if (sLog) Log.d(TAG, "impression not sent: " + impressionUrl);
    }

    public static void onClick(String clickUrl) {
        if (sLog) Log.d(TAG, "click not sent: " + clickUrl);
    }
}
