/*
 * Draws a drawable divider after each child of a linearly laid-out RecyclerView and reserves room
 * for it. getItemOffsets adds the divider's intrinsic size below each item when vertical, or to
 * its right when horizontal. onDraw paints the divider into that room using each child's current
 * edges and margins. The orientation must be one of LinearLayoutManager's two constants; this is
 * checked both at construction and on every later change.
 */
package com.pingan.papd.health.homepage.widget.healthnewusersfloor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixrovo.iwear.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;

    /** LinearLayoutManager.HORIZONTAL 或 LinearLayoutManager.VERTICAL */
    private int orientation;

    /**
     * @param orientation  这个参数代表方向
     */
    public DividerItemDecoration(Context context, int orientation) {
        // The drawable is loaded once and reused for every child, with its bounds reset before
        // each draw.
        this.divider = context.getResources().getDrawable(R.drawable.item_commodity_divider);
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Any value other than the two LinearLayoutManager constants throws, so the field only
        // ever holds one of them.
        if(orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        // Item decoration onDraw runs before the children are drawn, so the dividers sit beneath
        // the item views.
        if(orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c,parent);
        } else {
            drawHorizontal(c,parent);
        }
    }
    public void drawVertical(Canvas c, RecyclerView parent){
        // The divider spans the parent's width minus its horizontal padding. Each one starts just
        // below the child's bottom margin: a child bottom of 200 with margin 8 and a divider 2
        // high draws from 208 to 210.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++){
            //获取每一个item
            final View child = parent.getChildAt(i);
            RecyclerView v = new RecyclerView(parent.getContext());
            //得到margin的参数
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
        }
    }
    public void drawHorizontal(Canvas c, RecyclerView parent){
        // The divider spans the parent's height minus its vertical padding, and each one starts
        // just right of the child's right margin.
        final int top = parent.getPaddingTop();
        final int bottom =parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for(int i = 0; i < childCount; i++){
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left+ divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);

        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        //来指定divider的大小
        if(orientation == LinearLayoutManager.VERTICAL) {
            // Only the trailing side gets an offset, so the first item has no leading gap and the
            // last item still reserves divider room after it.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0,0,divider.getIntrinsicWidth(),0);
        }
    }
}
