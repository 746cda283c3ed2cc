/*
 * Adds a left offset of gap pixels to every item of a horizontal RecyclerView except the first.
 */
package com.pingan.papd.hmp.adapter.v9;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The gap (px) between the items of a horizontal list; none before the first.
 */
public class DynamicHorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private int gap;

    public DynamicHorizontalItemDecoration(int gap) {
        this.gap = gap;
    }

    /**
     * The new gap is used the next time the list lays out its items, because getItemOffsets reads
     * it there.
     */
    public void setGap(int gap) {
        this.gap = gap;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only items at adapter position 1 and later get the gap, so with a gap of 8 the items 0,
        // 1 and 2 get 0, 8 and 8. A view with no adapter position (−1) also gets 0.
        outRect.left = parent.getChildAdapterPosition(view) > 0 ? gap : 0;
    }
}
