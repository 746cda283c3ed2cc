/*
 * AutoLoadRecyclerView passes the page it counts, starting from 1 after each refresh.
 */
package com.ixrovo.video.goods.ui.commonrecycleview.PullToLoad;

/**
 * Called when the list is scrolled to its end and more can be loaded.
 */
public interface OnLoadListener {
    void onStartLoading(int page);
}
