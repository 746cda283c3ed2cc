package com.pingan.fdownload.okdownload.core;

import android.util.Log;

/**
 * The download engine's logging: to android.util.Log, or to the logger set with a(Logger).
 */
public class Util {

    public interface Logger {
        /** error */
        void a(String tag, String msg, Exception e);

        /** warning */
        void a(String tag, String msg);

        /** debug */
        void b(String tag, String msg);
    }

    private static volatile Logger logger;

    public static void a(Logger l) {
        logger = l;
    }

    public static void a(String tag, String msg, Exception e) {
        Logger l = logger;
        if (l != null) {
            l.a(tag, msg, e);
        } else {
            Log.e(tag, msg, e);
        }
    }

    public static void b(String tag, String msg) {
        Logger l = logger;
        if (l != null) {
            l.b(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
}
