/*
 * A grid layout that grows to hold all its rows, for use inside another scrolling view.
 */
package com.ixrovo.goodfit.usercenter.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/** A grid that lays out all its cells and leaves scrolling to the page it sits in. */
public class NotifyGridLayoutManager extends GridLayoutManager {

    public NotifyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        // Auto-measure lets the RecyclerView wrap the height of its content.
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
