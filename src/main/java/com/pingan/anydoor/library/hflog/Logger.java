/*
 * Routes SDK log calls to android.util.Log. The one-argument forms use a fixed default tag, and
 * every message goes through String.valueOf, so a null message is logged as the text "null"
 * instead of failing.
 */
package com.pingan.anydoor.library.hflog;

import android.util.Log;

/**
 * The SDK's log helper: writes to android.util.Log under the given tag.
 */
public class Logger {
    private static final String DEFAULT_TAG = "anydoor";

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        // Passing the throwable as the third argument makes Log print its stack trace, not just
        // its toString.
        Log.e(DEFAULT_TAG, String.valueOf(t), t);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
