/*
 * Thin wrappers over android.util.Log at error, debug and info levels.
 */
package com.ixrovo.video.mediaplayer.utils;

import android.util.Log;

/**
 * The video player's log.
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
