/*
 * Adds a bottom gap, sized by the run_record_rv_decoration dimension, under each RecyclerView item
 * that is not GONE (and when no child view is passed); GONE items get zero offsets, so hidden rows
 * leave no gap.
 */
package com.ixrovo.goodfit.run.runrecordinfo.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixrovo.iwear.R;

public class RunRecordInfoRvDecoration extends RecyclerView.ItemDecoration{
    @Override
    public void getItemOffsets(Rect outRect, View child, RecyclerView parent,  RecyclerView.State state) {
        if (child == null || child.getVisibility() != View.GONE){
            int bottomHeight = parent.getContext().getResources().getDimensionPixelSize(R.dimen.run_record_rv_decoration);
            outRect.set(0, 0, 0, bottomHeight);
        }else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
