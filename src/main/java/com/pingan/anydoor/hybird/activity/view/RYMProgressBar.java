/*
 * Draws a filled bar whose width is the stored percentage of the view's width, and repaints
 * whenever the progress or the colour changes.
 */
package com.pingan.anydoor.hybird.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin loading bar: 0-100 across the width, in the given colour.
 */
public class RYMProgressBar extends View {
    private final Paint paint = new Paint();
    private int progress;

    public RYMProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2E9E4F);
    }

    public void setForColor(int color) {
        // A colour of 0 is ignored, so the previous colour stays.
        if (color != 0) {
            paint.setColor(color);
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped to 0-100: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // On a view 400 px wide, progress 25 fills 400*25/100f = 100 px; the float division keeps
        // fractions.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
