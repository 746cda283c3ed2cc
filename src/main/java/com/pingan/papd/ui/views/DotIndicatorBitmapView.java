/*
 * Draws the dots itself in onDraw from two fields, the page count and the current index. Each
 * setter stores its value and calls invalidate so the row is redrawn.
 */
package com.pingan.papd.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots under a pager: one dot a page, the current one highlighted.
 */
public class DotIndicatorBitmapView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size;
    private int current;

    public DotIndicatorBitmapView(Context context) {
        super(context);
    }

    public DotIndicatorBitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int size) {
        this.size = Math.max(0, size);
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (size == 0) {
            return;
        }
        // Sizes follow the view's height, and the dots are centred as a group. Example: height 20
        // and width 100 with 3 pages give radius 5, gap 15 and start 35, so the centres fall at
        // 35, 50 and 65. A current index outside 0..size-1 highlights no dot.
        float radius = getHeight() / 4f;
        float gap = radius * 3;
        float start = (getWidth() - gap * (size - 1)) / 2f;
        for (int i = 0; i < size; i++) {
            paint.setColor(i == current ? 0xFF167DFE : 0xFFCCCCCC);
            canvas.drawCircle(start + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
