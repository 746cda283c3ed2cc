/*
 * Sends the engine's error and debug messages to the logger installed by setLogger, and falls back
 * to android.util.Log while none is set; setLogger(null) returns to Log.
 */
package com.pingan.fdownload.okdownload.core;

import android.util.Log;

/**
 * The download engine's logging: to android.util.Log, or to the logger set with setLogger(Logger).
 */
public class Util {

    public interface Logger {
        /** error */
        void e(String tag, String msg, Exception e);

        /** warning */
        void w(String tag, String msg);

        /** debug */
        void d(String tag, String msg);
    }

    private static volatile Logger logger;

    public static void setLogger(Logger l) {
        logger = l;
    }

    public static void e(String tag, String msg, Exception e) {
        // Read once into a local, so a setLogger on another thread between the null check and the
        // call can't swap the logger or make it null.
        Logger l = logger;
        if (l != null) {
            l.e(tag, msg, e);
        } else {
            Log.e(tag, msg, e);
        }
    }

    public static void d(String tag, String msg) {
        Logger l = logger;
        if (l != null) {
            l.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
}
