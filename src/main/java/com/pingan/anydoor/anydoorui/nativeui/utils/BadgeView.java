/*
 * Draws a filled red circle 8 dp across, whatever size its parent offers.
 */
package com.pingan.anydoor.anydoorui.nativeui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A small red dot on a plugin tile.
 */
public class BadgeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    public BadgeView(Context context) {
        super(context);
        paint.setColor(0xFFE53935);
        // 8 dp is rounded to whole pixels: a density of 2.75 gives 22 + 0.5, truncated to 22.
        size = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
    }
}
