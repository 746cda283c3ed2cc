/*
 * Slides a thin left-edge pull layer by its own horizontal scroll offset and keeps the arc hint's
 * width in step with it. Every change of offset goes through scrollTo. That method clamps the
 * offset and rescales the arc. smoothScrollTo starts a Scroller animation, and computeScroll feeds
 * each of its positions back into scrollTo frame by frame. The query methods read the same offset
 * and compare it with the view's width.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.pingan.anydoor.anydoorui.nativeui.maskview.ArcView;
import com.pingan.anydoor.sdk.common.utils.PluginFitUtils;

/**
 * The left screen when the host brings its own (account manager decoupled): only a pull layer
 * with the arc hint at the main screen's left edge; the host hears the drag through UIManager's
 * left scroll listener. Slides by its own scroll offset, clamped to [0, width] (0: shown).
 */
public class PCenterScreenView extends FrameLayout {
    private final Scroller scroller;
    private final ArcView arcView;

    public PCenterScreenView(Context context) {
        super(context);
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        // The plugin size in pixels serves as the arc's height, so the arc is as tall as one
        // plugin tile.
        int height = PluginFitUtils.getInstance().getPluginWidthPx();
        arcView = new ArcView(context, height);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(arcView, lp);
    }

    @Override
    public void scrollTo(int x, int y) {
        // The offset is clamped before use. With width 1000, x = 1500 becomes 1000 and the arc
        // gets its full max width, while x = 250 gives a quarter of it.
        super.scrollTo(Math.max(0, Math.min(x, getWidth())), y);
        // Before layout the width is 0, so the ratio is skipped rather than divided by zero, and
        // the arc keeps its last width.
        if (getWidth() > 0) {
            arcView.setArcWidth(((float) getScrollX() / getWidth()) * arcView.getMaxWidth());
        }
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing. computeScrollOffset stays true until the
        // animation ends, and each postInvalidate asks for the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /** A negative duration means 300 ms. */
    public void smoothScrollTo(int to, int duration) {
        // A running slide is stopped first, so the new one starts from the offset actually
        // reached. When the target equals the current offset, nothing is started.
        scroller.forceFinished(true);
        int from = getScrollX();
        if (to == from) {
            return;
        }
        scroller.startScroll(from, 0, to - from, 0, duration < 0 ? 300 : duration);
        invalidate();
    }

    public boolean isPartlyShown() {
        return getScrollX() > 0 && getScrollX() < getWidth();
    }

    public boolean isAtLeftEdge() {
        return getScrollX() == 0;
    }

    public boolean shouldSnapLeft() {
        // The threshold is half the width. With width 1000, an offset of 499 snaps left and 500
        // does not.
        return getScrollX() < getWidth() / 2;
    }

    public void setLeftArcViewVisiable(boolean visible) {
        arcView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
