// Stand-in for the risk-control SDK (device fingerprint for login and start-up): no fingerprint is taken or uploaded.
package com.pingan.papd.sparta;

import android.content.Context;

import com.ixrovo.support.logger.PajkLogger;

public class Sparta {

    private static Sparta instance;

    public static synchronized Sparta getInstance(Context context) {
        if (instance == null) {
            instance = new Sparta();
        }
        return instance;
    }

    /** Uploads the device's risk data after start-up; there is no SDK, so nothing is sent. */
    public void startUpload() {
        PajkLogger.d("Sparta", "no risk-control SDK: nothing uploaded");
    }

    /** The device fingerprint that login requests carry; empty without the SDK. */
    public static String getSpartFringerForLogin(Context context) {
        return "";
    }
}
