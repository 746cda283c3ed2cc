/*
 * Holds the course plan floor, reusing a given view or building a RecommendTaskView that is
 * reloaded once before the holder gets it.
 */
package com.ixrovo.goodfit.run.tab.floor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.goodfit.plan.widgets.RecommendTaskView;

public class CoursePlanFloor extends BaseFloorHolder {
    public CoursePlanFloor(ViewGroup parent, View convertView) {
        super(convertView == null ? createItemView(parent.getContext()) : convertView);
    }


    private static View createItemView(Context context) {

        RecommendTaskView view = new RecommendTaskView(context);
        // Full width and wrap height, with RecyclerView params since the view goes straight into
        // the list.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.reload();
        return view;
    }
}
