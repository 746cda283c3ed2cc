/*
 * A horizontal row of plugin items in a LinearLayout inside a HorizontalScrollView, with no scroll
 * bars or over-scroll. The frame moves the row through pullBy and the inherited scroll calls.
 * onScrollChanged turns the offset into an item index for the scroll listener, reporting only on
 * change. pullBy tells the gap listener once when a pull runs past the end, until resetGap clears
 * the flag.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.centerscreen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.pingan.anydoor.anydoorui.nativeui.frame.centerscreen.holder.HolderGapListener;
import com.pingan.anydoor.anydoorui.nativeui.frame.plugin.PluginItemView;
import com.pingan.anydoor.sdk.common.utils.PluginFitUtils;

import java.util.List;

/**
 * The main screen's row of plugin items. The frame drives its scrolling (the row takes no touch
 * itself); listeners hear the first shown item's index, and the gap listener hears when the row
 * is pulled past its last item.
 */
public class CenterPluginView extends HorizontalScrollView {
    private final LinearLayout row;
    private PluginViewScrollListener scrollListener;
    private HolderGapListener gapListener;
    /**
     * True once onGapShown has fired; it blocks repeats until resetGap.
     */
    private boolean gapShown;
    /**
     * -1 is never a real index, so the first scroll change is always reported, even for index 0.
     */
    private int lastPage = -1;

    public interface PluginViewScrollListener {
        void onScroll(int x);
    }

    public CenterPluginView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setPluginViewOnScrollListener(PluginViewScrollListener listener) {
        scrollListener = listener;
    }

    public void setHolderGapListener(HolderGapListener listener) {
        gapListener = listener;
    }

    /** Puts the items in the row, a plugin gap between two. */
    public void setItems(List<PluginItemView> items) {
        row.removeAllViews();
        // A null list leaves the row empty.
        if (items == null) {
            return;
        }
        int gap = PluginFitUtils.getInstance().getPluginGapPx();
        for (PluginItemView item : items) {
            // An item still inside another parent is taken out first, since addView would refuse
            // it.
            if (item.getParent() != null) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            ViewGroup.LayoutParams old = item.getLayoutParams();
            // The item's own width and height are kept when it has them. Otherwise the width wraps
            // and the height fills. Every item, the first one too, gets the gap as its left
            // margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(old == null ? LayoutParams.WRAP_CONTENT : old.width,
                    old == null ? LayoutParams.MATCH_PARENT : old.height);
            lp.leftMargin = gap;
            row.addView(item, lp);
        }
    }

    public int getItemCount() {
        return row.getChildCount();
    }

    public View getItem(int index) {
        return row.getChildAt(index);
    }

    public void setItemsClickable(boolean clickable) {
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setClickable(clickable);
        }
    }

    /** How far the row can scroll. */
    public int getMaxScroll() {
        // For example, a row 1000 px wide in a 720 px view can scroll 280. A row narrower than the
        // view gives 0.
        return Math.max(0, row.getWidth() - getWidth());
    }

    public boolean isAtStart() {
        return getScrollX() <= 0;
    }

    /** Gap is reset once the row is back at its start. */
    public void resetGap() {
        gapShown = false;
    }

    public void pullBy(int dx) {
        int max = getMaxScroll();
        // For example, with max 280, scrollX 270 and dx 20, the target 290 overshoots, so
        // onGapShown fires once and the row stops at 280. A row that cannot scroll never fires.
        if (getScrollX() + dx > max && !gapShown && max > 0) {
            gapShown = true;
            if (gapListener != null) {
                gapListener.onGapShown();
            }
        }
        scrollTo(Math.max(0, Math.min(getScrollX() + dx, max)), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        // The row never takes touches away from its items.
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int page = 0;
        if (row.getChildCount() > 0 && row.getChildAt(0).getWidth() > 0) {
            // Assumes every item is as wide as the first. For example, width 120 plus gap 20 at
            // offset 290 gives index 2. An empty or unmeasured row reports 0.
            page = l / (row.getChildAt(0).getWidth() + PluginFitUtils.getInstance().getPluginGapPx());
        }
        if (page != lastPage) {
            lastPage = page;
            if (scrollListener != null) {
                scrollListener.onScroll(page);
            }
        }
    }
}
