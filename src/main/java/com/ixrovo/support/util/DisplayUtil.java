/*
 * Reads the display metrics from the context's resources on each call and derives sizes from them.
 */
package com.ixrovo.support.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size and dp-to-pixel sums from the context's display metrics. */
public class DisplayUtil {

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * getDisplayMetrics2(context).density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics2(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics2(context).heightPixels;
    }
}
