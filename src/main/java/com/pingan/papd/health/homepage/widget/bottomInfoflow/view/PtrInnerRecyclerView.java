package com.pingan.papd.health.homepage.widget.bottomInfoflow.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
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

    private PullToRefreshHealthHome.PtrCoreRecyclerView outerList() {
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
