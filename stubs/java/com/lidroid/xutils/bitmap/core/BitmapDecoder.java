// Stand-in for xUtils' BitmapDecoder (xUtils is not on Maven Central): decodes a picture sampled down to fit a size.
package com.lidroid.xutils.bitmap.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

    /** The resource's picture at the largest power-of-two reduction that still covers maxSize; null if it is no picture. */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, BitmapSize maxSize, Bitmap.Config config) {
        if (resId == 0 || resId == -1) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sample = 1;
        if (maxSize != null && maxSize.getWidth() > 0 && maxSize.getHeight() > 0) {
            while (options.outWidth / (sample * 2) >= maxSize.getWidth()
                    && options.outHeight / (sample * 2) >= maxSize.getHeight()) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        if (config != null) {
            options.inPreferredConfig = config;
        }
        try {
            return BitmapFactory.decodeResource(res, resId, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
