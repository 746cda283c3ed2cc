/*
 * The pull-to-refresh frame used for info-flow pages. It overrides the factory that builds the
 * refreshable view so the frame wraps a PtrInnerRecyclerView instead of a plain one.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pingan.papd.health.homepage.PullToRefreshHealthHome;

/**
 * The pull-to-load-more frame of an info-flow page: its list is a PtrInnerRecyclerView, nested
 * in the home page's list.
 */
public class PullToRefreshForInnerRV extends PullToRefreshHealthHome {

    public PullToRefreshForInnerRV(Context context) {
        super(context);
    }

    public PullToRefreshForInnerRV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PtrCoreRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // The attributes are passed through, so XML attributes of the frame still reach the inner
        // list.
        return new PtrInnerRecyclerView(context, attrs);
    }
}
