/*
 * Works out the pixel sizes of the drugstore floor's images from the screen width alone, with no
 * layout measurement. The small size is derived from the large one, so the two stay in step.
 */
package com.pingan.papd.hmp.adapter.v7.drugstore;

import android.content.Context;
import android.graphics.Point;

import com.ixrovo.support.util.DisplayUtil;

/**
 * Image sizes of the drugstore floors, from the screen width: four images share a row; of three,
 * the first takes the left half (square) and the other two the right half, one above the other.
 */
public class ViewCalculateUtil {

    public static int getImageWidth(Context context) {
        // For example, a 1080 px wide screen gives 270 px per image, with integer division.
        return DisplayUtil.getScreenWidth(context) / 4;
    }

    public static Point getLargeImageSize(Context context) {
        int half = DisplayUtil.getScreenWidth(context) / 2;
        return new Point(half, half);
    }

    public static Point getSmallImageSize(Context context) {
        Point large = getLargeImageSize(context);
        // Same width as the large image and half its height, so two of them stack to its height:
        // 540×540 gives 540×270.
        return new Point(large.x, large.y / 2);
    }
}
