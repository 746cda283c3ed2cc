/*
 * Asks its ancestors not to intercept touch events for the whole gesture, and drops that request
 * on up or cancel.
 */
package com.ixrovo.widgetutil.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager inside a scrolling parent: while a finger is on it, the parent leaves the swipe to the pager. */
public class ParentViewPager extends ViewPager {

    public ParentViewPager(Context context) {
        super(context);
    }

    public ParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            int action = ev.getActionMasked();
            // This is repeated on every event because a parent clears the request when a new
            // gesture starts with ACTION_DOWN; the request is passed up to each ancestor in turn.
            getParent().requestDisallowInterceptTouchEvent(
                    action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
