/*
 * Writes the sign-in pages' logs to Android's log, under the fixed tag "rymlogin" or under a
 * caller's tag. String.valueOf turns a null message into the text "null", so null is never passed
 * on to Log.
 */
package com.pingan.anydoor.rymlogin.library.hflog;

import android.util.Log;

/**
 * The sign-in pages' log helper.
 */
public class YLog {
    private static final String TAG = "rymlogin";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
