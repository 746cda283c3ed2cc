/*
 * Reads the screen width in pixels from the context's current display metrics.
 */
package com.ixrovo.sharemodule.utils;

import android.content.Context;

/**
 * Size of the screen in pixels.
 */
public class ScreenSize {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
