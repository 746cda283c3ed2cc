/*
 * AutoLoadRecyclerView calls this once per pull, then waits for completeRefresh.
 */
package com.ixrovo.video.goods.ui.commonrecycleview.PullToRefresh;

/**
 * Called when the list is pulled down at its top.
 */
public interface OnRefreshListener {
    void onStartRefreshing();
}
