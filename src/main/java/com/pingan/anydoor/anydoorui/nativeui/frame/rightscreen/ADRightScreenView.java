/*
 * Shows the overflow plugins in width-limited rows over a black backdrop and slides them by the
 * view's own scroll offset. setPluginItems moves each item into rows inside grid. Every offset
 * change passes through scrollTo. That method clamps the offset to [-width, 0] and reports it to
 * the FoldScrollListener. scrollToScreen and fling start Scroller slides that computeScroll feeds
 * into scrollTo frame by frame, and jumpTo and dragEdgeBy move at once. The state queries compare
 * the offset with -width, -width/2 and 0.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.rightscreen;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.pingan.anydoor.anydoorui.nativeui.frame.plugin.PluginItemView;
import com.pingan.anydoor.sdk.common.utils.PluginFitUtils;

import java.util.ArrayList;

/**
 * The frame's right screen: the plugins that do not fit the main row, in rows over a dark
 * backdrop. It slides in by its scroll offset, clamped to [-width, 0] (-width: folded away to the
 * right, 0: open).
 */
public class ADRightScreenView extends FrameLayout {
    private final Scroller scroller;
    private final LinearLayout grid;
    /** The dark backdrop: a child, so that it slides with the screen's scroll as the rows do. */
    private final View backdrop;
    /**
     * Called on every scrollTo with the clamped offset, including each animation frame. It may be
     * null.
     */
    private FoldScrollListener scrollListener;
    private float backgroundAlpha = 0.7f;

    public interface FoldScrollListener {
        void onScroll(int x);
    }

    public ADRightScreenView(Context context) {
        super(context);
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        backdrop = new View(context);
        addView(backdrop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        addView(grid, lp);
        // The default alpha 0.7 gives a black with alpha (int)(255 × 0.7) = 178.
        setBackgroundAlpha(backgroundAlpha);
    }

    public void setOnScrollListener(FoldScrollListener listener) {
        scrollListener = listener;
    }

    /** Lays the items out in rows as wide as the screen. */
    public void setPluginItems(ArrayList<PluginItemView> items) {
        // Rows from the previous call are dropped before the new layout.
        grid.removeAllViews();
        if (items == null) {
            return;
        }
        int gap = PluginFitUtils.getInstance().getPluginGapPx();
        int size = PluginFitUtils.getInstance().getPluginWidthPx();
        // Before layout getWidth is 0, so the display width stands in as the row limit.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        LinearLayout line = null;
        int used = 0;
        for (PluginItemView item : items) {
            // A view can have only one parent, so each item is first detached from wherever it
            // sits.
            if (item.getParent() != null) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            ViewGroup.LayoutParams old = item.getLayoutParams();
            // An item without layout params takes the plugin size for both width and height.
            int w = old == null ? size : old.width;
            // A row takes items while used + w + gap fits the width. With width 1080, w 200 and
            // gap 20, four items use 880, and the fifth would reach 1100, so it opens a new row.
            if (line == null || used + w + gap > width) {
                line = new LinearLayout(getContext());
                line.setOrientation(LinearLayout.HORIZONTAL);
                // Each row is one plugin size plus one gap tall.
                grid.addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, size + gap));
                used = 0;
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, old == null ? size : old.height);
            lp.leftMargin = gap;
            line.addView(item, lp);
            used += w + gap;
        }
    }

    public void onPluginsReloaded() {
        requestLayout();
    }

    public void refreshView() {
        requestLayout();
        invalidate();
    }

    /** Single line: everything fits the main row, so this screen has nothing to show. */
    public void setSingleLine(boolean singleLine) {
        grid.setVisibility(singleLine ? INVISIBLE : VISIBLE);
    }

    public void setBackgroundAlpha(float alpha) {
        backgroundAlpha = alpha;
        // Alpha is scaled to 0–255 and truncated, so 0.5 gives 127.
        backdrop.setBackgroundColor(Color.argb((int) (255 * alpha), 0, 0, 0));
    }

    @Override
    public void scrollTo(int x, int y) {
        int width = getWidth();
        // The clamp applies only after layout. With width 0, any x passes through unclamped.
        super.scrollTo(width > 0 ? Math.max(-width, Math.min(x, 0)) : x, y);
        if (scrollListener != null) {
            scrollListener.onScroll(getScrollX());
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public void scrollToScreen(int x, int duration, boolean changed, boolean visible) {
        // Any slide in progress is stopped, and a new one runs from the current offset to x. A
        // negative duration means 300 ms, and a target equal to the offset starts nothing.
        scroller.forceFinished(true);
        int from = getScrollX();
        if (from != x) {
            scroller.startScroll(from, 0, x - from, 0, duration < 0 ? 300 : duration);
            invalidate();
        }
    }

    public void jumpTo(int x) {
        // Moves at once, with no animation, after stopping any slide.
        scroller.forceFinished(true);
        scrollTo(x, 0);
    }

    /** Past the open edge the screen only gives a third of the drag. */
    public void dragEdgeBy(int dx, int dy) {
        // Integer division: a drag of 10 px moves 3 px, and a drag of 2 px does not move at all.
        // scrollTo's clamp still applies.
        scrollBy(dx / 3, 0);
    }

    /** A fling to the left opens it, to the right folds it. */
    public void fling(int velocity) {
        // A negative velocity opens the screen at offset 0. Zero or a positive velocity folds it
        // to -width.
        scrollToScreen(velocity < 0 ? 0 : -getWidth(), -1, true, velocity < 0);
    }

    public boolean isFolded() {
        // With the clamp in scrollTo, this is true exactly at -width. Before layout, -width is 0,
        // so any offset of 0 or below counts as folded.
        return getScrollX() <= -getWidth();
    }

    public boolean isAtEdge() {
        return getScrollX() >= 0;
    }

    public boolean isPartlyShown() {
        return getScrollX() > -getWidth() && getScrollX() < 0;
    }

    public boolean isMostlyShown() {
        // With width 1000, this is true from offset -499 up to 0.
        return getScrollX() > -getWidth() / 2;
    }

    public boolean shouldSnapOpen() {
        return isMostlyShown();
    }

    /** Touches wait while it slides. */
    public boolean isTouchBlocked() {
        // True while a slide is running, until the Scroller reports that it has finished.
        return !scroller.isFinished();
    }

    public boolean isTouchInside(float x, float y) {
        // The coordinates are ignored: every touch counts as inside whenever the screen is not
        // fully folded.
        return !isFolded();
    }
}
