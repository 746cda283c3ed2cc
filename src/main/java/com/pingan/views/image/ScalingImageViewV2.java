/*
 * Lets the normal ImageView measurement run, then replaces the height with one derived from the
 * width and the ratio given to setRatio; setOriginalWidth can also pin the width.
 */
package com.pingan.views.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width by a set ratio (width : height).
 */
public class ScalingImageViewV2 extends ImageView {
    private float widthRate;
    private float heightRate;
    private int originalWidth;

    public ScalingImageViewV2(Context context) {
        super(context);
    }

    public ScalingImageViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalingImageViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both parts must be positive for the ratio to take effect; the view is measured again at
     * once.
     */
    public ScalingImageViewV2 setRatio(float widthRate, float heightRate) {
        this.widthRate = widthRate;
        this.heightRate = heightRate;
        requestLayout();
        return this;
    }

    /** A fixed width in px (0 = the width the parent gives). */
    public ScalingImageViewV2 setOriginalWidth(int width) {
        this.originalWidth = width;
        requestLayout();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until both parts are positive, the view keeps ImageView's own size.
        if (widthRate <= 0 || heightRate <= 0) {
            return;
        }
        int width = originalWidth > 0 ? originalWidth : getMeasuredWidth();
        // Example: a ratio of 16:9 and a width of 320 give a height of round(320 * 9 / 16) = 180.
        // A pinned width ignores the parent's limits.
        setMeasuredDimension(width, Math.round(width * heightRate / widthRate));
    }
}
