/*
 * Reads the display size in pixels from the context's resources. Width and height follow the
 * current orientation.
 */
package com.pingan.plugin.rn.screenshot.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public final class ScreenUtils {

    /**
     * The screen's size in pixels (x width, y height).
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
