// Stand-in for the Sina Weibo share SDK, which this build cannot have: no Weibo app is installed, so nothing is ever shared.
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {
    /** debug */
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** info */
    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }
}
