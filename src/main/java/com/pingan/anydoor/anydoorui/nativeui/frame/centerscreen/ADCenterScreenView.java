/*
 * The main screen: a bottom-aligned CenterPluginView row and an optional arc view at its
 * bottom-left, both one plugin width tall. The screen itself moves in two ways. A Scroller
 * animates it to a target offset, with computeScroll stepping the animation on each draw. offsetBy
 * jumps it straight to a position while a side screen is dragged. Row scrolling, gaps, taps and
 * colour are passed through to CenterPluginView, and the frame drives them from its touch
 * handling.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.centerscreen;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.pingan.anydoor.anydoorui.nativeui.frame.centerscreen.holder.HolderGapListener;
import com.pingan.anydoor.anydoorui.nativeui.frame.plugin.PluginItemView;
import com.pingan.anydoor.anydoorui.nativeui.maskview.ArcView;
import com.pingan.anydoor.sdk.common.utils.PluginFitUtils;

import java.util.ArrayList;

/**
 * The frame's main screen: the row of plugin items along the bottom, on a holder whose colour the
 * host may set, with the left screen's arc at its left edge. The whole screen moves by its own
 * scroll offset (negative: pushed right by the left screen, positive: pushed left by the right
 * screen); the row scrolls inside it.
 */
public class ADCenterScreenView extends FrameLayout {
    /**
     * Partly transparent black in ARGB. It is also kept in holderColor, so hiding the holder can
     * be undone.
     */
    private static final int HOLDER_COLOR = 0xB2000000;
    private final Scroller scroller;
    private final CenterPluginView pluginView;
    private int holderColor = HOLDER_COLOR;

    public ADCenterScreenView(Context context, ArcView arcView) {
        super(context);
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        // The row's height equals one plugin's width from PluginFitUtils; the arc takes the same
        // height.
        int height = PluginFitUtils.getInstance().getPluginWidthPx();
        pluginView = new CenterPluginView(context);
        pluginView.setBackgroundColor(holderColor);
        LayoutParams rowLp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        rowLp.gravity = Gravity.BOTTOM;
        addView(pluginView, rowLp);
        if (arcView != null) {
            // A view can have only one parent, so the arc is taken from any earlier parent before
            // it is added here.
            if (arcView.getParent() != null) {
                ((ViewGroup) arcView.getParent()).removeView(arcView);
            }
            LayoutParams arcLp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
            arcLp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            addView(arcView, arcLp);
        }
    }

    public void setPluginItems(ArrayList<PluginItemView> items) {
        pluginView.setItems(items);
    }

    /** New plugins start from the first one. */
    public void onPluginsReloaded() {
        // A new list starts at its first item, and the gap may fire again.
        pluginView.scrollTo(0, 0);
        pluginView.resetGap();
    }

    public void setPluginViewOnScrollListener(CenterPluginView.PluginViewScrollListener listener) {
        pluginView.setPluginViewOnScrollListener(listener);
    }

    public void setPluginHolderGapListener(HolderGapListener listener) {
        pluginView.setHolderGapListener(listener);
    }

    /** Plugins take taps only while the main screen is the one shown. */
    public void setPluginClickListener(boolean enabled) {
        pluginView.setItemsClickable(enabled);
    }

    public void setPluginViewHolderBgcolor(int color) {
        holderColor = color;
        pluginView.setBackgroundColor(color);
    }

    /** The holder shows its colour on the main screen, none while the right screen covers it. */
    public void setCenterHolderBg(boolean show) {
        // 0 is fully transparent, so hiding the holder keeps the colour the host chose.
        pluginView.setBackgroundColor(show ? holderColor : 0);
    }

    /** Moves the screen to the offset; a negative duration means 300 ms. */
    public void scrollToScreen(int x, int duration, boolean changed, boolean visible) {
        // Any running move is stopped, so the new one starts from the current position. For
        // example, from 0 to -600 with duration -1 scrolls -600 px over 300 ms. No move starts
        // when the screen is already at x.
        scroller.forceFinished(true);
        int from = getScrollX();
        if (from != x) {
            scroller.startScroll(from, 0, x - from, 0, duration < 0 ? 300 : duration);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Each draw takes the next Scroller position and asks for another draw, until the Scroller
        // reports it has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /** Follows a side screen being dragged in by dx (positive: the left one). */
    public void offsetBy(int dx, int dy) {
        // Stopping the animation keeps it from fighting the drag. For example, dx 200 gives
        // scrollX -200, so the screen shows 200 px to the right.
        scroller.forceFinished(true);
        scrollTo(-dx, -dy);
    }

    /** How much of the main screen stays at the right while the left screen is open. */
    public int getLeftGap4Center() {
        // Always 0 here.
        return 0;
    }

    public boolean isScrolling() {
        return !scroller.isFinished();
    }

    public boolean shouldInterceptTouch() {
        // Touches are taken while the screen is still moving, so a tap cannot land on a moving
        // plugin.
        return isScrolling();
    }

    public void onTouchDown() {
        // Each new touch clears the gap flag, so onGapShown can fire once per gesture.
        pluginView.resetGap();
    }

    public void onTouchUp() {
    }

    public boolean isAtFirstPage() {
        return pluginView.isAtStart();
    }

    /** The row is away from its start, so a drag keeps moving it. */
    public boolean isPluginScrolling() {
        return !pluginView.isAtStart();
    }

    public void scrollPluginsBy(int dx, int dy) {
        pluginView.pullBy(dx);
    }

    public void flingPlugins(int velocity, int maxVelocity) {
        // The velocity is clamped to ±maxVelocity and its sign flipped. For example, 5000 with a
        // limit of 3000 becomes fling(-3000), so a rightward swipe scrolls towards the first item.
        pluginView.fling(-Math.max(-maxVelocity, Math.min(velocity, maxVelocity)));
    }

    public void scrollToPosition(int index) {
        // An index outside the row is ignored. Otherwise the row scrolls until that item's left
        // edge is at its start.
        if (index >= 0 && index < pluginView.getItemCount()) {
            pluginView.smoothScrollTo(pluginView.getItem(index).getLeft(), 0);
        }
    }

    public void resetHolderGap() {
        pluginView.resetGap();
    }

    /** Frame coordinates: the touch is on the plugin row. */
    public boolean isTouchInside(float x, float y) {
        // Only the vertical band of the row counts, and any x is accepted. A hidden screen never
        // counts.
        return getVisibility() == VISIBLE && y >= pluginView.getTop() && y <= pluginView.getBottom();
    }
}
