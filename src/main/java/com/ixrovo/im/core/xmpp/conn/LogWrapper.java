/*
 * Writes to logcat at info level; a null message prints as "null".
 */
package com.ixrovo.im.core.xmpp.conn;

import android.util.Log;

/**
 * The IM library's log.
 */
public class LogWrapper {

    public static void log2File(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
