/*
 * Thin pass-through to android.util.Log, one method per level, so all library logging goes through
 * one place.
 */
package com.android.mltcode.blecorelib.utils;

import android.util.Log;

/**
 * The bracelet library's log.
 */
public class DebugLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
