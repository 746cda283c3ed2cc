/*
 * Forwards to android.util.Log at info, warning or error level; String.valueOf turns a null
 * message into the text "null".
 */
package com.ixrovo.consult.im.log;

import android.util.Log;

/**
 * The consult IM log.
 */
public class LogUtils {

    public static void log2File(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log2File(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
