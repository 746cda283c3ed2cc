/*
 * Turns a swipe layout on or off as the list scrolls or the app bar's offset changes, so a pull is
 * allowed only at an end of the content. onOffsetChanged records whether the bar is fully expanded
 * (isAtTop) or fully collapsed, and both callbacks re-run the same decision from those flags and
 * whether the list can scroll up or down. It has to be registered both as the list's scroll
 * listener and as the bar's offset listener; until the first offset callback both flags are false,
 * which keeps the layout disabled.
 */
package com.pingan.papd.medical.mainpage;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class SwipyAppBarScrollListener extends RecyclerView.OnScrollListener implements AppBarLayout.OnOffsetChangedListener {
    private RecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    private ViewGroup swipeLayout;

    private boolean isAtTop;
    private boolean isFullyCollapsed;

    public SwipyAppBarScrollListener(RecyclerView recyclerView, AppBarLayout appBarLayout, ViewGroup swipeLayout) {
        this.recyclerView = recyclerView;
        this.appBarLayout = appBarLayout;
        this.swipeLayout = swipeLayout;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        updateSwipeEnabled();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        isAtTop = DesignViewUtils.isAtTopOffset(verticalOffset);
        isFullyCollapsed = DesignViewUtils.isAppBarCollapsed(appBarLayout, verticalOffset);
        updateSwipeEnabled();
    }

    private void updateSwipeEnabled() {
        // All three views must be given; otherwise the swipe layout is left as is.
        if (recyclerView == null || appBarLayout == null || swipeLayout == null) {
            return;
        }
        // Content fits without scrolling, so only the bar's position matters: swiping is on
        // exactly when the bar is fully expanded.
        if (!ViewCompat.canScrollVertically(recyclerView, -1) && !ViewCompat.canScrollVertically(recyclerView, 1)) {
            // 当 AppBarLayout 不在顶部时，禁用 SwipyLayout
            swipeLayout.setEnabled(isAtTop);
        } else {
            // A partly open bar still takes scrolling, so swiping stays off.
            if (!isAtTop && !isFullyCollapsed) {
                swipeLayout.setEnabled(false);
            } else {
                // Expanded bar with the list at its top allows a downward pull.
                if (!ViewCompat.canScrollVertically(recyclerView, -1) && isAtTop) {
                    // 下滑
                    swipeLayout.setEnabled(true);
                } else {
                    // Collapsed bar with the list at its bottom allows an upward pull; any other
                    // mix, e.g. an expanded bar with the list scrolled midway, turns swiping off.
                    if (isFullyCollapsed && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                        // 上滑
                        swipeLayout.setEnabled(true);
                    } else {
                        swipeLayout.setEnabled(false);
                    }
                }
            }
        }
    }
}
