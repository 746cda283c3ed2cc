/*
 * Thin helpers over ContextCompat and the display density.
 */
package com.ixrovo.goodfit.run.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Colours and sizes for the running screen's drawn widgets.
 */
public class RunViewUtils {

    /** The colour of a colour resource. */
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** dp to whole pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        // For example, 3 dp at density 2.75 is 8.25, which rounds to 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
