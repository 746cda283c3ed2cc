/*
 * Forwards to logcat at info, warning and error level with the caller's tag; there is no filtering
 * or file output.
 */
package com.ixrovo.instantfix;

import android.util.Log;

/**
 * The instant fix framework's log.
 */
public class InstantLogger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
