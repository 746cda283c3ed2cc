/*
 * Draws a full-size dimming overlay with a round cutout and an outlined ring near the bottom-right
 * corner. onLayout records the view size and rebuilds three bitmaps and the shared paint. onDraw
 * then composites them in an offscreen layer: first a black fill at partial alpha, then a circle
 * erased from it with strength maskAlpha, then the ring drawn on top. onDraw depends on onLayout
 * having run first, because the paint and the bitmaps are only created there.
 */
package com.pingan.papd.ui.activities.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.support.util.DisplayUtil;

public class TipsOverlapView extends View {
    private Context context;

    private Bitmap maskBitmap;
    private Bitmap ringBitmap;
    private Bitmap backgroundBitmap;

    private int circleRadius;
    private int viewWidth, viewHeight;
    /**
     * Strength of the cutout, from 0 to 255. At 0 the DST_OUT pass removes nothing and the overlay
     * stays evenly dark; at 255 the circle is fully cleared. It is read on every draw, so a new
     * value shows only after the view is redrawn.
     */
    private int maskAlpha;
    /**
     * Baked into ringBitmap when onLayout builds it, so it must be set before layout; a later
     * change shows only after the next layout.
     */
    private int arcColor;

    private Paint paint;
    private PorterDuffXfermode srcXfermode;
    private PorterDuffXfermode dstOutXfermode;
    private PorterDuffXfermode srcOverXfermode;

    public int getMaskAlpha() {
        return maskAlpha;
    }

    public void setMaskAlpha(int maskAlpha) {
        this.maskAlpha = maskAlpha;
    }

    public void setArcColor(int arcColor) {
        this.arcColor = arcColor;
    }

    public TipsOverlapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.context = context;
        maskAlpha = 0;
        // A 56dp radius makes the mask and ring bitmaps three radii square, which is 168dp per
        // side.
        circleRadius = DisplayUtil.dp2px(context, 56f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Bitmaps are only rebuilt in onLayout, so after they are recycled here a redraw needs a
        // fresh layout.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        if (ringBitmap != null && !ringBitmap.isRecycled()) {
            ringBitmap.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
        createBackgroundBitmap();
        createCircleBitmaps();
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer keeps the SRC and DST_OUT passes from replacing or erasing the
        // window content underneath.
        canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        // 160 of 255 gives the black fill about 63% opacity.
        paint.setAlpha(160);
        paint.setXfermode(srcXfermode);
        canvas.drawBitmap(backgroundBitmap, 0, 0, paint);

        // DST_OUT erases the layer wherever the mask circle is opaque, scaled by maskAlpha, which
        // leaves a see-through hole.
        paint.setXfermode(dstOutXfermode);
        paint.setAlpha(maskAlpha);
        // Both small bitmaps are pinned to the bottom-right corner. On a 1080 by 1920 px view with
        // a 168 px radius (504 px squares), they start at (576, 1416).
        canvas.drawBitmap(maskBitmap, viewWidth - circleRadius * 3, viewHeight - circleRadius * 3, paint);

        paint.setXfermode(srcOverXfermode);
        paint.setAlpha(255);
        canvas.drawBitmap(ringBitmap, viewWidth - circleRadius * 3, viewHeight - circleRadius * 3, paint);
    }


    private void createCircleBitmaps() {
        int width = circleRadius * 3;
        int height = circleRadius * 3;
        // The circle centre sits 45dp from the right and 32dp from the bottom of the square. With
        // a 56dp radius it reaches 11dp past the right edge and 24dp past the bottom, so that part
        // is cut off.
        float cirX = width - DisplayUtil.dp2px(context, 45);
        float cirY = height - DisplayUtil.dp2px(context, 32);
        // ARGB_4444 uses two bytes per pixel; the DST_OUT pass only reads the mask's alpha.
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas maskCanvas = new Canvas(maskBitmap);
        Paint maskPaint = new Paint();
        maskPaint.setColor(Color.BLACK);
        maskPaint.setAntiAlias(true);
        maskCanvas.drawCircle(cirX, cirY, circleRadius, maskPaint);

        ringBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(ringBitmap);
        Paint ringPaint = new Paint();
        ringPaint.setColor(arcColor);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(DisplayUtil.dp2px(context, 4f));
        canvas.drawCircle(cirX, cirY, circleRadius, ringPaint);
    }

    private void createBackgroundBitmap() {
        backgroundBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(backgroundBitmap);
        Paint bgPaint = new Paint();
        bgPaint.setColor(Color.BLACK);
        canvas.drawRect(new RectF(0, 0, viewWidth, viewHeight), bgPaint);
    }

    private void initPaints() {
        paint = new Paint();
        paint.setFilterBitmap(false);
        srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        dstOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        srcOverXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
    }
}
