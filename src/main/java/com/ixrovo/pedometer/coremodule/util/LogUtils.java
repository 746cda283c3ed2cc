package com.ixrovo.pedometer.coremodule.util;

import android.util.Log;

/**
 * The pedometer's log: a debug, b warning, c info.
 */
public class LogUtils {
    private static final String TAG = "Pedometer";

    public static void a(String msg) {
        Log.d(TAG, msg);
    }

    public static void b(String msg) {
        Log.w(TAG, msg);
    }

    public static void c(String msg) {
        Log.i(TAG, msg);
    }
}
