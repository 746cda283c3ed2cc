// Stand-in for the image loader's scroll helper (not in the served Glide): pauses Glide's loads while a list scrolls.
package com.bumptech.glide.listener;

import android.widget.AbsListView;

import com.bumptech.glide.RequestManager;

/**
 * Pauses the request manager's loads while the list is dragged (pauseOnScroll) or flung
 * (pauseOnFling), and resumes them when it stops.
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

    private final RequestManager requestManager;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public PauseOnScrollListener(RequestManager requestManager, boolean pauseOnScroll, boolean pauseOnFling) {
        this.requestManager = requestManager;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            requestManager.resumeRequests();
        } else if ((scrollState == SCROLL_STATE_TOUCH_SCROLL && pauseOnScroll)
                || (scrollState == SCROLL_STATE_FLING && pauseOnFling)) {
            requestManager.pauseRequests();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
