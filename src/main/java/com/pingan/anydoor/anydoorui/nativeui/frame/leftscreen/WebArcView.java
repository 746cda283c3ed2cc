/*
 * Draws a filled half-disc that bulges to the right. It is a quarter as wide as it is tall, and
 * the height is given at construction.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The half-disc at the left screen's right edge, as tall as the plugin strip.
 */
public class WebArcView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;

    public WebArcView(Context context, int height) {
        super(context);
        this.height = height;
        paint.setColor(0xCC2E6FD8);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored and the size is fixed. A height of 200 gives a 50 × 200
        // view.
        setMeasuredDimension(height / 4, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval spans from -width to +width, so only its right half lands inside the view.
        // Sweeping 180° from -90° with useCenter true fills that half as a wedge.
        canvas.drawArc(new RectF(-getWidth(), 0, getWidth(), getHeight()), -90, 180, true, paint);
    }
}
