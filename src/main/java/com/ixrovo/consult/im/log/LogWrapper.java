/*
 * A single instance, created when the class loads, writes debug lines to the Android log.
 */
package com.ixrovo.consult.im.log;

import android.util.Log;

/**
 * The consult IM debug log, reached through get().
 */
public class LogWrapper {

    private static final LogWrapper INSTANCE = new LogWrapper();

    public static LogWrapper get() {
        return INSTANCE;
    }

    public void dLog(String tag, String msg) {
        // A null msg is logged as the text "null".
        Log.d(tag, String.valueOf(msg));
    }
}
