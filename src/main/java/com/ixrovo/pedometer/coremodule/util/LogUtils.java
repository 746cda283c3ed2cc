/*
 * Writes every pedometer message through android.util.Log under the single tag "Pedometer", at
 * debug, warning or info level.
 */
package com.ixrovo.pedometer.coremodule.util;

import android.util.Log;

/**
 * The pedometer's log: d debug, w warning, i info.
 */
public class LogUtils {
    private static final String TAG = "Pedometer";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
