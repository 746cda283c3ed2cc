/*
 * Adds a settable title and a slot for a visibility listener to the horizontal recommend
 * controller, and makes each subclass accept a course id it can use when refreshing.
 */
package com.ixrovo.goodfit.sport.widget.controller;

import com.ixrovo.goodfit.sport.widget.BaseHorizontalSportCourse;

public abstract class BaseActionController  extends BaseHorizontalRecommendControler{

    public BaseActionController(BaseHorizontalSportCourse rootView) {
        super(rootView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Subclasses call this when they show or hide the whole widget; it may be null, so every use
     * is checked first.
     */
    IViewVisibleCallback visibilityCallback;

    public IViewVisibleCallback getVisibilityCallback() {
        return visibilityCallback;
    }

    public void setVisibilityCallback(IViewVisibleCallback visibilityCallback) {
        this.visibilityCallback = visibilityCallback;
    }

    public abstract void setCourseId(String courseId);
}
