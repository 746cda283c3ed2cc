/*
 * Leaves a grey gap below each qualifying floor of the home page's list and paints it. A floor
 * qualifies when it is bound, is not the last item, is visible, and is not a bare View.
 * getItemOffsets reserves the gap and onDraw fills the reserved strip. Both use the same test, so
 * space and paint always match.
 */
package com.pingan.papd.health.homepage.widget.bottomheadline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pingan.papd.health.homepage.HealthHomeRvAdapter;

/**
 * A light grey gap under each shown floor of the health home page but the last one (empty floors
 * get none).
 */
public class HomeBottomHealthLinearItemDecoration extends RecyclerView.ItemDecoration {
    private final HealthHomeRvAdapter adapter;
    private final int gap;
    private final Paint paint = new Paint();

    public HomeBottomHealthLinearItemDecoration(Context context, HealthHomeRvAdapter adapter) {
        this.adapter = adapter;
        // 8dp converted to pixels and truncated, for example 24px at density 3.
        this.gap = (int) (8 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFFF2F2F2);
    }

    private boolean hasGap(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers views that are not bound to an item. The last adapter position never
        // gets a gap.
        return position != RecyclerView.NO_POSITION && position < adapter.getItemCount() - 1
                && view.getVisibility() == View.VISIBLE
                && !(view.getClass() == View.class);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so the gap always sits under the floor.
        outRect.set(0, 0, 0, hasGap(view, parent) ? gap : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasGap(child, parent)) {
                // Fills the strip that getItemOffsets reserved directly under the child, across
                // the child's full width.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + gap, paint);
            }
        }
    }
}
