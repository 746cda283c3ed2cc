/*
 * Draws nine bars centred in the view. While the animation runs, their heights scale with a
 * clamped loudness level; otherwise they lie flat at the minimum height. Start and stop both reset
 * the level and redraw.
 */
package com.ixrovo.widgetutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Bars that rise and fall with the voice's loudness (setVoiceValue, 0..100) while the animation runs. */
public class VoiceAnimationView extends View {

    private static final int BARS = 9;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private float level;

    public VoiceAnimationView(Context context) {
        this(context, null);
    }

    public VoiceAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF6F00);
    }

    public void startVoiceAnimation() {
        running = true;
        level = 0;
        invalidate();
    }

    public void stopVoiceAnimation() {
        running = false;
        level = 0;
        invalidate();
    }

    public void setVoiceValue(float value) {
        // Out-of-range input is clamped, e.g. 130 becomes 100; while stopped, the value is kept
        // but no redraw is requested.
        level = Math.max(0, Math.min(100, value));
        if (running) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Each bar is half its slot, centred in it; e.g. width 180 gives slots of 20 and bars of
        // 10 that start at i*20+5.
        float slot = w / (float) BARS;
        float barWidth = slot / 2;
        float minHeight = h * 0.1f;
        for (int i = 0; i < BARS; i++) {
            // the middle bars move most
            float weight = 1f - Math.abs(i - (BARS - 1) / 2f) / BARS;
            // Example: height 100 gives minHeight 10; at level 50 the middle bar is 10 + 90*1*0.5
            // = 55 tall.
            float barHeight = running ? minHeight + (h - minHeight) * weight * level / 100f : minHeight;
            float left = i * slot + (slot - barWidth) / 2;
            float top = (h - barHeight) / 2;
            canvas.drawRect(left, top, left + barWidth, top + barHeight, paint);
        }
    }
}
