/*
 * Extends ParentViewPager with two optional hooks, each checked for null so the pager works
 * unchanged without them. dispatchTouchEvent shows every touch to the filter before normal
 * dispatch. onWindowVisibilityChanged reports the window's visibility to the listener.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixrovo.widgetutil.viewpager.ParentViewPager;

/**
 * The health manager floor's course pager: tells a filter of each touch (so the auto-play can pause
 * while the user swipes) and a listener when it is shown or hidden.
 */
public class TouchParentViewPager extends ParentViewPager {
    private OnTouchFilter touchFilter;
    private OnViewVisibleChangeListener visibleChangeListener;

    public TouchParentViewPager(Context context) {
        super(context);
    }

    public TouchParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchFilter(OnTouchFilter touchFilter) {
        this.touchFilter = touchFilter;
    }

    public void setOnViewVisibleChangeListener(OnViewVisibleChangeListener listener) {
        this.visibleChangeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchFilter != null) {
            // The filter only observes: it returns nothing and the event always continues to
            // super, so swiping and child clicks keep working.
            touchFilter.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only VISIBLE reports true; INVISIBLE and GONE both report false.
        if (visibleChangeListener != null) {
            visibleChangeListener.onVisibleChange(visibility == View.VISIBLE);
        }
    }

    public interface OnTouchFilter {
        void onTouchEvent(MotionEvent ev);
    }

    public interface OnViewVisibleChangeListener {
        void onVisibleChange(boolean visibility);
    }
}
