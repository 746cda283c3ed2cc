/*
 * Gives Glide a centre-cropped copy of a loaded bitmap with round corners. transform crops the
 * image, then paints it through a shader into a bitmap taken from Glide's pool, covering only a
 * rounded rectangle. equals, hashCode and updateDiskCacheKey depend only on the radius, so Glide's
 * memory and disk caches treat two instances with the same radius as one transformation.
 */
package com.ixrovo.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that crops the image to the view and rounds all four corners by a radius in pixels.
 */
public class BorderRadiusTransform extends BitmapTransformation {
    private static final String ID = "com.ixrovo.transformation.BorderRadiusTransform";
    private final int radius;

    /**
     * The context is not used; the radius is taken as pixels as given.
     */
    public BorderRadiusTransform(Context context, int radiusPx) {
        this.radius = radiusPx;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // ARGB_8888 has an alpha channel, which the corners outside the rounded rectangle need in
        // order to be transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP would repeat edge pixels, but the rectangle drawn is exactly the bitmap's size, so
        // the shader never reaches past the edges.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BorderRadiusTransform && ((BorderRadiusTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Adds the radius to the id's hash, in step with equals, which compares only the radius.
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The id with the radius appended goes into the disk cache key, e.g. radius 12 adds the id
        // followed by "12", so a changed radius gives a new cache entry.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
