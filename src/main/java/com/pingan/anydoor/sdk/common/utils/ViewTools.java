/*
 * Reads the display metrics of the context's resources for the screen size in pixels and for dip
 * and pixel conversion; the conversions here match those in Tools.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.content.Context;

/**
 * Screen size and unit helpers.
 */
public class ViewTools {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHitgth(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dip) {
        // Rounds positive values half up: 4dip at density 1.5 gives 6.0, plus 0.5 is 6.5,
        // truncated to 6.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dip(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
