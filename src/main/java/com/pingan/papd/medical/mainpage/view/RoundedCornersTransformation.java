/*
 * Glide bitmap transformation that paints the source through a clamped shader into a rounded
 * rectangle on a pooled bitmap, with all four corners rounded or with the bottom two squared
 * again. radius, margin and cornerType are its whole state, and equals, hashCode and
 * updateDiskCacheKey all derive from them, so Glide's memory and disk caches treat equal settings
 * as the same transformation.
 */
package com.pingan.papd.medical.mainpage.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that rounds a picture's corners (radius in px), inset by margin px.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL,
        /** only the two top corners are rounded */
        TOP
    }

    private static final String ID = "com.pingan.papd.medical.mainpage.view.RoundedCornersTransformation";

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result has the source's own size and is taken from Glide's pool; ARGB_8888 with
        // alpha keeps the cut corners and the margin transparent.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        // For TOP, a plain rectangle is painted over the bottom band one radius high, covering the
        // bottom corners; for example, height 100, margin 4 and radius 16 give a band from y 80 to
        // 96. Math.max keeps the band from starting above the margin when the radius is taller
        // than the picture.
        if (cornerType == CornerType.TOP) {
            canvas.drawRect(new RectF(margin, Math.max(margin, height - margin - radius), width - margin, height - margin), paint);
        }
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) {
            return false;
        }
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        return other.radius == radius && other.margin == margin && other.cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Example: radius 8, margin 0 and TOP add 80000 + 0 + 1 to the ID's hash.
        return ID.hashCode() + radius * 10000 + margin * 100 + cornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text is the ID followed by the three values; for example, radius 8, margin 2 and
        // ALL append 82ALL.
        messageDigest.update((ID + radius + margin + cornerType).getBytes(CHARSET));
    }
}
