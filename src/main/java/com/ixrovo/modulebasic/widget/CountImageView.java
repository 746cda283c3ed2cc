/*
 * Draws a filled red circle with the count in white over the image, sized to the view's smaller
 * side. setCount changes the text and redraws but leaves visibility as it is; refreshCount shows
 * or hides the view by the count.
 */
package com.ixrovo.modulebasic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A red badge showing an unread count ("99+" above 99).
 */
public class CountImageView extends ImageView {
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;

    public CountImageView(Context context) {
        this(context, null);
    }

    public CountImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setColor(Color.rgb(0xF5, 0x3B, 0x3B));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCount(int count) {
        this.count = count;
        setContentDescription(getText());
        invalidate();
    }

    /** shows the badge while there is a count, else hides it */
    public void refreshCount() {
        setVisibility(count > 0 ? VISIBLE : GONE);
        invalidate();
    }

    public int getCount() {
        return count;
    }

    private String getText() {
        return count > 99 ? "99+" : String.valueOf(count);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A count of zero or below draws only the image.
        if (count <= 0) {
            return;
        }
        // For a 40 by 30 view, the radius is 15 and the text size is 15, and the baseline sits at
        // 15 + 5 = 20, which roughly centres the digits.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, badgePaint);
        textPaint.setTextSize(radius);
        canvas.drawText(getText(), getWidth() / 2f, getHeight() / 2f + radius / 3f, textPaint);
    }
}
