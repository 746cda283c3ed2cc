/*
 * Wraps whatever adapter is set in HeaderAdapter, which puts the header list before the inner
 * items and repaints on any inner change. Paging is driven from onScrolled: once the list is
 * scrolled down to its bottom, it sets loading, bumps page and calls the load listener, then waits
 * for completeLoad before asking again. Refresh is driven from onTouchEvent: a downward drag
 * longer than 60 dp while already at the top shows the pill and calls the refresh listener.
 * completeRefresh hides the pill and resets page to 0, so the next load asks for page 1.
 */
package com.ixrovo.video.goods.ui.commonrecycleview.AutoLoad;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.video.goods.ui.commonrecycleview.PullToLoad.OnLoadListener;
import com.ixrovo.video.goods.ui.commonrecycleview.PullToRefresh.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list with header views above its items that asks for the next page when scrolled to its end
 * (until told there is no more) and refreshes when pulled down at its top.
 */
public class AutoLoadRecyclerView extends RecyclerView {

    /**
     * Converted to pixels with the screen density at check time; for example, 60 × 3.0 = 180 px on
     * a density-3 screen.
     */
    private static final int PULL_DISTANCE_DP = 60;

    /**
     * Read live by HeaderAdapter on every call; the refresh view, when set, sits at index 0.
     */
    private final List<View> headers = new ArrayList<>();
    private View refreshView;
    private HeaderAdapter wrapper;
    private OnLoadListener loadListener;
    private OnRefreshListener refreshListener;
    /**
     * A load starts only while all three of these are false. loading and refreshing are cleared
     * only by completeLoad and completeRefresh.
     */
    private boolean noMore;
    private boolean loading;
    private boolean refreshing;
    /**
     * The last page number passed to the load listener; 0 means none since the last refresh, so
     * the next load asks for page 1.
     */
    private int page;
    /**
     * The y of the drag start; -1 means no drag is being tracked.
     */
    private float downY = -1;

    public AutoLoadRecyclerView(Context context) {
        super(context);
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshViewCreator(PillRefreshHeaderCreator creator) {
        // The pill starts GONE and only startRefresh shows it. Inserting at index 0 keeps it above
        // every other header, including ones added before it.
        refreshView = creator.createRefreshView(getContext());
        refreshView.setVisibility(GONE);
        headers.add(0, refreshView);
        notifyHeadersChanged();
    }

    public void addHeaderView(View header) {
        // Headers appear in the order added, after the pill. Before an adapter is set nothing is
        // notified, but the wrapper reads this list live, so the header still shows later.
        headers.add(header);
        notifyHeadersChanged();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The given adapter is never set directly; it is wrapped so header positions come first.
        // Null clears both the wrapper and the list's adapter.
        wrapper = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(wrapper);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setNoMore(boolean noMore) {
        // completeRefresh leaves this unchanged, so the caller resets it when pages may follow
        // again.
        this.noMore = noMore;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void completeRefresh() {
        refreshing = false;
        // Resetting to 0 makes the first load after a refresh ask for page 1; loading is left as
        // it is.
        page = 0;
        if (refreshView != null) {
            refreshView.setVisibility(GONE);
        }
    }

    public void completeLoad(int count) {
        // Clearing loading lets the next scroll to the bottom start another load.
        loading = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // All of these must hold: a downward scroll (dy > 0), not marked done, no load or refresh
        // in flight, and a listener set. canScrollVertically(1) must also be false, meaning the
        // bottom edge is reached.
        if (dy > 0 && !noMore && !loading && !refreshing && loadListener != null && !canScrollVertically(1)) {
            // Set before calling the listener, so scroll events during or after the call cannot
            // start a second load for the same page. page is incremented first, so after
            // completeRefresh the listener gets 1, then 2, and so on.
            loading = true;
            loadListener.onStartLoading(++page);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The event is always passed on to super afterwards, so normal scrolling keeps working
        // while the pull is measured.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // When no DOWN was recorded, the first MOVE becomes the start, so the pull is
                // measured from there.
                if (downY < 0) {
                    downY = e.getY();
                }
                float pulled = e.getY() - downY;
                // Refresh starts only when the list cannot scroll further up and the finger has
                // moved down more than 60 dp. For example, 200 px from the start on a density-3
                // screen exceeds 180 px. The refreshing flag stops a second start within the same
                // drag.
                if (!refreshing && !canScrollVertically(-1)
                        && pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    startRefresh();
                }
                break;
            default:
                // UP, CANCEL and all other actions end the drag, so the next one takes a fresh
                // start point.
                downY = -1;
                break;
        }
        return super.onTouchEvent(e);
    }

    private void startRefresh() {
        // Set first, so onScrolled stops starting loads and later MOVE events cannot start another
        // refresh. The pill and the listener are each optional.
        refreshing = true;
        if (refreshView != null) {
            refreshView.setVisibility(VISIBLE);
        }
        if (refreshListener != null) {
            refreshListener.onStartRefreshing();
        }
    }

    private void notifyHeadersChanged() {
        // Without a wrapper there is nothing to redraw; the headers are picked up once an adapter
        // is set.
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    /**
     * The header views first, then the items of the given adapter.
     */
    private class HeaderAdapter extends Adapter<ViewHolder> {
        /**
         * Header view types run upward from this base, one per header position; for example, the
         * third header gets MIN_VALUE / 2 + 2. All other types come from the inner adapter.
         */
        private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE / 2;
        private final Adapter inner;

        HeaderAdapter(Adapter inner) {
            this.inner = inner;
            // Inner range notifications are not offset by the header count; every inner change
            // redraws the whole wrapper instead.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Positions below headers.size() are headers; with two headers, position 5 is inner
            // item 3.
            if (position < headers.size()) {
                return HEADER_TYPE_BASE + position;
            }
            return inner.getItemViewType(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A header view type maps back to its index in the header list. The same View object
            // is reused, so it is detached from any previous parent first, because a view can have
            // only one parent.
            if (viewType >= HEADER_TYPE_BASE && viewType < HEADER_TYPE_BASE + headers.size()) {
                View header = headers.get(viewType - HEADER_TYPE_BASE);
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                // Headers without layout params get full width and wrap-content height.
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around
                // the header view.
                return new ViewHolder(header) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Headers are not bound; they show whatever the caller put into the view.
            if (position >= headers.size()) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }

        @Override
        public int getItemCount() {
            // Headers count as items, so zero inner items still leave the headers showing.
            return headers.size() + inner.getItemCount();
        }
    }
}
