/*
 * Holds the recent-courses floor, reusing a given view or building a RecentView set to type 2 and
 * refreshed once before use.
 */
package com.ixrovo.goodfit.run.tab.floor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.goodfit.sport.widget.RecentView;

public class CourseRecentFloor extends BaseFloorHolder {
    public CourseRecentFloor(ViewGroup parent, View convertView) {
        super(convertView == null ? createItemView(parent.getContext()) : convertView);
    }


    private static View createItemView(Context context) {

        RecentView view = new RecentView(context);
        // Full width and wrap height, with RecyclerView params since the view goes straight into
        // the list.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setType(2);
        view.refresh();
        return view;
    }
}
