/*
 * Puts gaps between RecyclerView items by returning offsets for each item. In vertical
 * orientation, every item gets a bottom gap, the first item can get a top gap, and the last item
 * can get its own bottom gap. Any other orientation gives every item a right gap, and the first
 * item can get a left gap.
 */
package com.ixrovo.goodfit.sport.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixrovo.iwear.R;

/**
 *
 * 增加间隔的分割线。
 */
public class SpaceDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int orientation;

    private boolean includeFirstSpace;
    private boolean includeLastSpace = true;

    private int firstSpace;
    private int lastSpace;
    private int space;

    public SpaceDividerItemDecoration(Context context, int orientation,
                                      boolean includeFirstSpace, boolean includeLastSpace,
                                      int firstSpace, int lastSpace,
                                      int space) {
        divider = context.getResources().getDrawable(R.drawable.item_commodity_divider);
        this.orientation = orientation;
        this.includeFirstSpace = includeFirstSpace;
        this.includeLastSpace = includeLastSpace;
        this.firstSpace = firstSpace;
        this.lastSpace = lastSpace;
        this.space = space;
    }

    /**
     * In this short form, there is no leading gap, and the last item's gap equals the regular
     * spacing.
     */
    public SpaceDividerItemDecoration(Context context, int orientation, int space) {
        this(context, orientation, false, true, space, space, space);
    }

    /**
     * Offsets depend only on the position passed in and on the adapter's item count. This needs an
     * adapter to be set on parent.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Example with 3 items, includeFirstSpace false, includeLastSpace true and space 8:
            // items 0 and 1 get bottom 8, and item 2 gets bottom lastSpace. With includeLastSpace
            // false, the last item still gets space, not 0.
            outRect.set(0,
                    itemPosition == 0 && includeFirstSpace ? firstSpace : 0,
                    0,
                    itemPosition == parent.getAdapter().getItemCount() - 1 && includeLastSpace ? lastSpace : space);
        }
        else {
            // lastSpace and includeLastSpace are ignored here, so the last item also gets a
            // trailing right gap of space.
            outRect.set(itemPosition == 0 && includeFirstSpace ? firstSpace :  0, 0, space, 0);
        }
    }
}
