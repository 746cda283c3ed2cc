/*
 * Base for the recent-courses widget. The constructor caches the action area, title, frequent
 * button and scrollable course list from the root view for subclasses to fill.
 */
package com.ixrovo.goodfit.sport.widget.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.goodfit.sport.widget.RecentView;
import com.ixrovo.goodfit.sport.widget.ScrollableListView;
import com.ixrovo.scan.R;

public abstract class BaseRencentController extends BaseController {
    ViewGroup actionsContainer;
    TextView titleView;
    View frequentButton;
    ScrollableListView courseList;

    public BaseRencentController(RecentView rootView) {
        super(rootView);
        actionsContainer = findView(R.id.actions);
        titleView = findView(R.id.title);
        // These two ids come from a different R class than the first two.
        frequentButton = findView(com.ixrovo.iwear.R.id.action_frequent);
        courseList = findView(com.ixrovo.iwear.R.id.courseList);
    }



}
