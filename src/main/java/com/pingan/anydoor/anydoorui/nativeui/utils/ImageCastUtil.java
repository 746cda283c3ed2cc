/*
 * Scales a bitmap to a target height, keeping its aspect ratio.
 */
package com.pingan.anydoor.anydoorui.nativeui.utils;

import android.graphics.Bitmap;

/**
 * Bitmap scaling.
 */
public class ImageCastUtil {
    /** The bitmap scaled to the given height, keeping its proportions. */
    public static Bitmap zoomImg(Bitmap bm, int height) {
        if (bm == null || height <= 0 || bm.getHeight() == 0) {
            return bm;
        }
        // A 300 × 200 bitmap scaled to height 100 becomes 150 × 100. The width never drops below
        // 1.
        int width = Math.max(1, Math.round(bm.getWidth() * (height / (float) bm.getHeight())));
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }
}
