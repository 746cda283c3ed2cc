/*
 * Base for a vertical recommendation list. It caches the list, title, arrow, more, empty and title
 * container views from the root view, and keeps an index set from outside.
 */
package com.ixrovo.goodfit.sport.widget.controller;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovo.goodfit.sport.widget.VerticalRecommendView;
import com.ixrovo.iwear.R;

public abstract class BaseVerticalRecommendController extends BaseController {

    ListView listView;
    View arrowView;
    View moreView;
    View emptyView;
    TextView titleView;
    View titleContainer;

    public BaseVerticalRecommendController(VerticalRecommendView rootView) {
        super(rootView);
        listView = findView(R.id.courseList);
        titleView = findView(com.ixrovo.scan.R.id.title);
        arrowView = findView(R.id.arrow);
        moreView = findView(R.id.more);
        emptyView = findView(R.id.empty);
        titleContainer = findView(R.id.title_container);

    }

    /**
     * Stays 0 until setIndex is called.
     */
    int index;

    public void setIndex(int index) {
        this.index = index;
    }
}
