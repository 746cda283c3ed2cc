/*
 * A list nested inside the home page's scrolling list. It forwards its own scroll events to the
 * nearest enclosing outer list, with itself as the source, so the outer list's listeners also see
 * scrolling inside it. It takes touch events only once it is stuck, meaning its top has reached
 * the screen y given by setStickyY. Until then the outer list keeps the drag.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.pingan.papd.health.homepage.PullToRefreshHealthHome;

/**
 * A list nested inside the health home page's list (the bottom info flow): its scrolls are also
 * reported to the listeners of the home page's list, with this list as the source.
 */
public class PtrInnerRecyclerView extends PullToRefreshHealthHome.PtrCoreRecyclerView {

    public PtrInnerRecyclerView(Context context) {
        this(context, null);
    }

    public PtrInnerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both the scroll state and the scroll offsets are forwarded. Scrolling inside this list
        // therefore drives whatever the outer list's listeners track.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                PullToRefreshHealthHome.PtrCoreRecyclerView outer = outerList();
                if (outer != null) {
                    outer.dispatchPtrScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                PullToRefreshHealthHome.PtrCoreRecyclerView outer = outerList();
                if (outer != null) {
                    outer.dispatchPtrScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    /** The screen y at which this list sticks under the page's top bar (set by its floor). */
    private int stickyY;

    public void setStickyY(int stickyY) {
        this.stickyY = stickyY;
    }

    /** Whether the outer list has carried this list's top up to its sticky line. */
    public boolean isStuck() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Example: with stickyY 200, a top at y 350 is not stuck and a top at y 200 is stuck.
        return location[1] <= stickyY;
    }

    /** Below its sticky line the drag is the outer list's: this list scrolls only once stuck. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The && short-circuits, so this list never intercepts, and never starts a drag, while it
        // is not stuck.
        return isStuck() && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false when not stuck declines the gesture, leaving it to the enclosing views.
        return isStuck() ? super.onTouchEvent(e) : false;
    }

    /** The page became visible: the outer list re-checks what is on screen (exposures). */
    public void onVisible() {
        PullToRefreshHealthHome.PtrCoreRecyclerView outer = outerList();
        if (outer != null) {
            // A synthetic idle state with this list as the source. It asks the outer list's
            // listeners to re-check what is showing, without any real scroll.
            outer.dispatchPtrScrollStateChanged(this, SCROLL_STATE_IDLE);
        }
    }

    private PullToRefreshHealthHome.PtrCoreRecyclerView outerList() {
        // The search starts at the parent, so this view never finds itself. It returns the nearest
        // enclosing PtrCoreRecyclerView, or null when it is not nested.
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof PullToRefreshHealthHome.PtrCoreRecyclerView) {
                return (PullToRefreshHealthHome.PtrCoreRecyclerView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
