/*
 * Static helpers write to Android's log at info or error level under one fixed tag, and hold no
 * state.
 */
package rn.pajk.com.videomodules.advideomodule.player.log;

import android.util.Log;

/**
 * The ad video player's log.
 */
public class LocalLogHelper {

    private static final String TAG = "AdVideoPlayer";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
