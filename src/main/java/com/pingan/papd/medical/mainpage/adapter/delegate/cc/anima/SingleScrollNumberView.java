/*
 * Digit column that rolls from its first row to its last. setTextWithFromCount records the digit
 * as targetNum before build creates the rows. runScroll then scrolls the content up by all rows
 * but one, and computeScroll advances the Scroller on each frame until it finishes.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.cc.anima;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * 数字变化的View
 */
public class SingleScrollNumberView extends SingleNumberView {

    public SingleScrollNumberView(Context context) {
        this(context, null);
    }

    public SingleScrollNumberView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleScrollNumberView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public SingleNumberView setTextWithFromCount(String text, int fromCount) {
        super.setTextWithFromCount(text, fromCount);
        // The text must be a parseable integer, which is why separators such as commas go to the
        // static view instead.
        targetNum = NumberUtils.parseInteger(this.text);
        return this;
    }

    private int getScrollViewHeight() {
        return getChildCount() > 0 ? itemHeight * (getChildCount() - 1) : 0;
    }

    @Override
    public void runScroll() {
        super.runScroll();
        int distY = getScrollViewHeight();
        // With a single row or a zero duration there is nothing to animate, and the listener is
        // not told.
        if (duration > 0 && distY > 0) {
            if (listener != null) {
                listener.onAnimationStart();
            }
            scroller.startScroll(0, 0, 0, distY, duration);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

}
