/*
 * Base for horizontally scrolling course rows. The constructor looks up the title, the action area
 * and the RecyclerView inside the root view, and each subclass supplies the adapter that fills the
 * list.
 */
package com.ixrovo.goodfit.sport.widget.controller;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.goodfit.sport.widget.BaseHorizontalSportCourse;
import com.ixrovo.scan.R;

public abstract class BaseHorizontalRecommendControler extends BaseController {

    protected TextView titleView;
    protected ViewGroup actionsContainer;
    protected RecyclerView recyclerView;

    public BaseHorizontalRecommendControler(BaseHorizontalSportCourse rootView) {
        super(rootView);
        titleView = findView(R.id.title);
        actionsContainer =findView(R.id.actions);
        // This id comes from a different R class than the title and actions ids above.
        recyclerView = findView(com.ixrovo.iwear.R.id.recyclerView);
    }

    public abstract <T extends BaseHorizontalSportCourse.HorizontalSportCourseAdapter> T getAdapter();
}
