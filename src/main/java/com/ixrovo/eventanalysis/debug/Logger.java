/*
 * Four static methods pass tag and message straight to android.util.Log at debug, info, warning
 * and error level, with no filtering or formatting added.
 */
package com.ixrovo.eventanalysis.debug;

import android.util.Log;

/**
 * The event analysis module's debug log.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
