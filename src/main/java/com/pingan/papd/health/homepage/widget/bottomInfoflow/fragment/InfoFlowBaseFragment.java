/*
 * Drives a tabbed, paged info-flow list. It inflates an error panel and a pull-to-refresh
 * RecyclerView, attaches itself as the view of an IPresenter, and turns the presenter's callbacks
 * (head tabs, items, ads, errors, load-more results, refresh completion) into BaseAdapter updates
 * and pull-up mode changes. The first load is deferred until the fragment is user-visible:
 * needsRefresh, set while views are built, and pendingRefresh, set by a non-rapid refresh, are
 * both consumed by tryLoadOnVisible. Pull-up gestures call the subclass's loadData. Tab exposures
 * and clicks are reported through EventHelper, ManualEventHelper and BufferEventManager. presenter
 * must be non-null by onCreateView, which calls attachView on it.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.ixrovo.iwear.R;
import com.ixrovo.widgetutil.pulltorefresh.PullToRefreshBase;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.common.OperationClickManager;
import com.pingan.papd.health.homepage.PullToRefreshHealthHome;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.BaseInfoFlowTabInterface;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.adapter.BaseAdapter;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.HeadTabItemBaseInfo;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.IInfoFlowBaseInfo;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.presenter.IListItemDataErrorListener;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.presenter.IPresenter;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.presenter.ITabItemChangedListener;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.view.InfoFlowBaseView;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.view.InfoFlowHeadTabView;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.view.PtrInnerRecyclerView;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.view.PullToRefreshForInnerRV;
import com.pingan.papd.utils.bufferevent.BufferEventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply loadData and set presenter and adapter, which the callbacks below read.
 */
public abstract class InfoFlowBaseFragment extends Fragment implements View.OnClickListener, BaseInfoFlowTabInterface, IListItemDataErrorListener, ITabItemChangedListener, InfoFlowBaseView {
    protected BaseAdapter adapter;
    protected Context context;
    protected View errorView;
    protected PullToRefreshForInnerRV pullToRefresh;
    protected IPresenter presenter;
    protected PtrInnerRecyclerView recyclerView;
    protected RCShowcase showcase;
    /**
     * Stored so that a value passed to setStickyOffset before the views exist is still applied in
     * initViews.
     */
    protected int stickyOffset;
    private View retryButton;
    /**
     * Blocks repeated retry requests; in this class it is cleared only in showError.
     */
    protected boolean requestPending = false;
    /**
     * Set when a refresh completes non-rapidly, so the next visible moment reloads the list.
     */
    private boolean pendingRefresh = false;
    /**
     * Set each time views are built, so the first visible moment after creation triggers a load.
     */
    private boolean needsRefresh = false;
    /**
     * Tab positions whose category exposure has already been buffered, so each position is
     * reported at most once per fragment instance.
     */
    private ArrayList<Integer> clickedCategoryIndices = new ArrayList<>();
    private boolean moreTabReported = false;
    /**
     * Last value passed to setUserVisibleHint; false until the host sets it.
     */
    private boolean userVisible = false;
    /**
     * Read from the "main_top_bar_size" argument; stays 0 without arguments or that key.
     */
    private int mainTopBarSize = 0;

    @Override // android.support.v4.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override // android.support.v4.app.Fragment
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_* attributes are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_health_home_info_flow_layout, (ViewGroup) null);
        initViews(view);
        // Attached after initViews, so the views exist before the presenter can call back.
        this.presenter.attachView(this);
        return view;
    }

    protected void initViews(View view) {
        if (getArguments() != null) {
            this.mainTopBarSize = getArguments().getInt("main_top_bar_size");
        }
        // These IDs come from a different module's R class than the layout.
        this.errorView = view.findViewById(com.ixrovo.scan.R.id.ll_error);
        this.retryButton = this.errorView.findViewById(com.ixrovo.scan.R.id.btn_error_refresh);
        this.retryButton.setOnClickListener(this);
        this.pullToRefresh = (PullToRefreshForInnerRV) view.findViewWithTag("info_flow_ptr");
        this.pullToRefresh.setShowHeaderViewSize(this.mainTopBarSize);
        // Only pulling up from the end is enabled, which is why onPullDownToRefresh is empty.
        this.pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        this.recyclerView = (PtrInnerRecyclerView) this.pullToRefresh.getRefreshableView();
        // -1 is 0xFFFFFFFF, opaque white.
        this.recyclerView.setBackgroundColor(-1);
        this.recyclerView.setAnimation(null);
        this.recyclerView.setNestedScrollingEnabled(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setStickyY(this.stickyOffset);
        // A fresh view hierarchy always needs data, picked up by tryLoadOnVisible once visible.
        this.needsRefresh = true;
        setupRefreshListener();
    }

    @Override // android.support.v4.app.Fragment
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // The hint can arrive before onCreateView, so recyclerView may still be null here.
        tryLoadOnVisible(this.userVisible);
        if (this.recyclerView != null && this.userVisible) {
            this.recyclerView.onVisible();
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a visibility hint that arrived earlier, when the flags or presenter were not
        // ready to load.
        tryLoadOnVisible(this.userVisible);
    }

    private void tryLoadOnVisible(boolean userVisible) {
        // Both flags are cleared before requesting, so repeated visibility hints do not re-request
        // until a new view build or refresh sets them again.
        if (this.presenter != null && userVisible && (this.needsRefresh || this.pendingRefresh)) {
            this.needsRefresh = false;
            this.pendingRefresh = false;
            if (this.adapter != null) {
                // Clearing the selection makes the next showHeadTabs select the first tab and
                // report it as clicked.
                this.adapter.setSelectedTab((HeadTabItemBaseInfo) null);
            }
            if (this.recyclerView != null) {
                this.recyclerView.scrollToPosition(0);
            }
            // A null tab and false are passed, the same as after a rapid refresh.
            this.presenter.requestData(false, null);
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onResume() {
        super.onResume();
        this.presenter.onResume();
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        if (this.adapter != null) {
            this.adapter.clearAll();
        }
        if (this.presenter != null) {
            this.presenter.destroy();
        }
        // Callbacks that check adapter or presenter for null return early after this.
        this.adapter = null;
        this.presenter = null;
    }

    @Override
    public void setStickyOffset(int offset) {
        // Applied now if views exist; otherwise initViews picks up the stored value.
        this.stickyOffset = offset;
        if (this.recyclerView != null) {
            this.recyclerView.setStickyY(this.stickyOffset);
        }
    }

    @Override
    public void showHeadTabs(List<HeadTabItemBaseInfo> headTabs) {
        // A null or empty tab list leaves the current error or list state untouched.
        if (headTabs == null || headTabs.isEmpty()) {
            return;
        }
        // 8 is View.GONE and 0 is View.VISIBLE.
        this.errorView.setVisibility(8);
        if (this.pullToRefresh != null) {
            this.pullToRefresh.setVisibility(0);
        }
        enablePullToRefresh();
        this.adapter.setTabList(headTabs);
        // The listener keeps this list to map an exposure position to its tab code.
        final List<HeadTabItemBaseInfo> head = headTabs;
        this.adapter.setEventListener(new InfoFlowHeadTabView.EventListener() {
            // Buffers tab exposure events, each tab only once
            @Override
            public void onTabEvent(int position, String which, String item) {
                try {
                    if (!TextUtils.isEmpty(item)) {
                        RCShowcase showcase = InfoFlowBaseFragment.this.adapter.getShowcase();
                        String showcaseTitle = showcase != null ? showcase.title : "";
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("tab_nm", showcaseTitle);
                        // The "more" tab has one exposure flag for the whole fragment instance.
                        if (item.equals("app.hthmain.hl_info-tab_more.1")) {
                            if (InfoFlowBaseFragment.this.moreTabReported) {
                                return;
                            }
                            InfoFlowBaseFragment.this.moreTabReported = true;
                            BufferEventManager.getInstance().addEvent("", "", params, item);
                        } else if (item.equals("app.hthmain.hl_info-tab_cate.")) {
                            if (InfoFlowBaseFragment.this.clickedCategoryIndices.contains(Integer.valueOf(position))) {
                                return;
                            }
                            InfoFlowBaseFragment.this.clickedCategoryIndices.add(Integer.valueOf(position));
                            params.put("category_id", head.get(position).code);
                            BufferEventManager.getInstance().addEvent("", "", params, item + (position + 1));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // With no tab selected (first display, or after a reload cleared it), the first tab is
        // selected and reported as a click at index 1 with current_category_id -1.
        if (this.adapter.getSelectedTab() == null) {
            this.adapter.setSelectedTab(headTabs.get(0));
            RCShowcase showcase = this.adapter.getShowcase();
            String showcaseTitle = showcase != null ? showcase.title : "";
            HashMap<String, Object> map = new HashMap<>();
            map.put("tab_nm", showcaseTitle);
            map.put("category_id", headTabs.get(0).code);
            map.put("category_index", 1);
            map.put("current_category_id", -1);
            EventHelper.onEvent(this.context, "pajk_healthy_revolve_hl_info_flow_tab_cate_click", map);
            ManualEventHelper.onEvent(this.context, new ManualEventInfo.Builder().eventId("pajk_healthy_revolve_hl_info_flow_tab_cate_click").time(System.currentTimeMillis()).params(map).spm("app.hthmain.hl_info-tab_cate.1").build());
        }
    }

    @Override
    public void showInfoFlowItems(List<IInfoFlowBaseInfo> data, boolean merge) {
        if (this.adapter == null) {
            return;
        }
        // A null list becomes empty, so the adapter is cleared instead of keeping stale items.
        if (data == null) {
            data = new ArrayList();
        }
        this.errorView.setVisibility(8);
        if (this.pullToRefresh != null) {
            this.pullToRefresh.setVisibility(0);
        }
        this.adapter.setShowError(false);
        this.adapter.setInfoList(data);
        // For a fresh list (merge false) the spinner stops, but the final pull-up mode is set by
        // updateLoadMoreState below.
        if (!merge) {
            stopRefreshing();
            disablePullToRefresh();
        }
        updateLoadMoreState();
    }

    @Override
    public void showAdResponse(ADNewModel.Api_ADROUTER_AdAppResponse adResp) {
        if (this.adapter != null) {
            this.adapter.setAdResponse(adResp);
        }
    }

    @Override
    public void onRefreshComplete(boolean rapidRefresh) {
        // A rapid refresh reloads from the first tab at once; otherwise the reload waits for the
        // next visibility check.
        if (rapidRefresh && this.recyclerView != null && this.presenter != null) {
            this.pendingRefresh = false;
            if (this.adapter != null) {
                this.adapter.setSelectedTab((HeadTabItemBaseInfo) null);
            }
            this.presenter.requestData(false, null);
        } else {
            // Reload once the fragment becomes visible
            this.pendingRefresh = true;
        }
        stopRefreshing();
        enablePullToRefresh();
    }

    @Override
    public void setShowcase(RCShowcase showcase) {
        // The field feeds the "more" tab handler; the adapter's copy feeds the event titles.
        this.showcase = showcase;
        if (this.adapter != null) {
            this.adapter.setShowcase(showcase);
        }
    }

    @Override
    public void onTabSelected(int index, HeadTabItemBaseInfo info) {
        RCShowcase showcase = this.adapter.getShowcase();
        String showcaseTitle = showcase != null ? showcase.title : "";
        HashMap<String, Object> map = new HashMap<>();
        map.put("tab_nm", showcaseTitle);
        // The "more" tab opens its target and returns without changing the selection or calling
        // the presenter.
        if (info.isMoreTab()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                OperationClickManager.handleFuncItemClick(activity, this.showcase);
            }
            EventHelper.onEvent(this.context, "pajk_healthy_revolve_hl_info_flow_tab_more_click", map);
            // code and specificUserId are added after the EventHelper call, so only the manual
            // event carries them.
            if (showcase != null) {
                map.put("code", showcase.adCode);
                map.put("specificUserId", showcase.specificUserId);
            }
            ManualEventHelper.onEvent(this.context, new ManualEventInfo.Builder().eventId("pajk_healthy_revolve_hl_info_flow_tab_more_click").time(System.currentTimeMillis()).params(map).spm("app.hthmain.hl_info-tab_more.1").build());
            return;
        }
        map.put("category_id", info.code);
        // Index 0 is reported as category_index 1 and spm "app.hthmain.hl_info-tab_cate.1".
        int reportPosition = index + 1;
        map.put("category_index", Integer.valueOf(reportPosition));
        // Read before setSelectedTab, so this is the previously selected tab's code.
        if (this.adapter.getSelectedTab() != null) {
            map.put("current_category_id", this.adapter.getSelectedTab().code);
        }
        // Any running pull-up is ended and pulling re-enabled before the presenter loads the new
        // tab.
        stopRefreshing();
        enablePullToRefresh();
        this.adapter.setSelectedTab(info);
        this.presenter.switchTab(index, info);
        EventHelper.onEvent(this.context, "pajk_healthy_revolve_hl_info_flow_tab_cate_click", map);
        ManualEventHelper.onEvent(this.context, new ManualEventInfo.Builder().params(map).time(System.currentTimeMillis()).spm("app.hthmain.hl_info-tab_cate." + reportPosition).eventId("pajk_healthy_revolve_hl_info_flow_tab_cate_click").build());
    }

    @Override
    public void showError(String msg) {
        // Clearing the flag re-arms the retry button; the list is hidden and pulling disabled
        // until data arrives.
        this.requestPending = false;
        this.errorView.setVisibility(0);
        if (this.pullToRefresh != null) {
            this.pullToRefresh.setVisibility(8);
        }
        stopRefreshing();
        disablePullToRefresh();
    }

    @Override
    public void onLoadMoreResult(String error, boolean showRetry) {
        // The error row appears only when a retry is offered; the spinner stops either way.
        if (showRetry && this.adapter != null) {
            this.adapter.setShowError(true);
        }
        stopRefreshing();
    }

    @Override
    public void onHeadTabChanged(HeadTabItemBaseInfo item) {
        enablePullToRefresh();
    }

    private void setupRefreshListener() {
        // Pull-up delegates loading to the subclass; pull-down never fires because the mode is
        // only PULL_FROM_END or DISABLED.
        this.pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PullToRefreshHealthHome.PtrCoreRecyclerView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshHealthHome.PtrCoreRecyclerView> refreshView) {
                InfoFlowBaseFragment.this.loadData();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshHealthHome.PtrCoreRecyclerView> refreshView) {
            }
        });
    }

    protected void disablePullToRefresh() {
        if (this.pullToRefresh != null) {
            this.pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    protected void enablePullToRefresh() {
        if (this.pullToRefresh != null) {
            this.pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    protected void stopRefreshing() {
        if (this.pullToRefresh != null) {
            this.pullToRefresh.onRefreshComplete();
        }
    }

    protected void updateLoadMoreState() {
        stopRefreshing();
        // Pulling stays enabled only for 10 to 99 items: 5 items disables it, 50 enables it, 100
        // disables it.
        if (this.adapter.getInfoCount() >= 100) {
            disablePullToRefresh();
        } else if (this.adapter.getInfoCount() < 10) {
            disablePullToRefresh();
        } else {
            enablePullToRefresh();
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Ignored while a retry is in flight; reloads the currently selected tab, which may be
        // null.
        if (v == this.retryButton && !this.requestPending) {
            this.requestPending = true;
            this.presenter.requestData(false, this.adapter.getSelectedTab());
        }
    }

    /**
     * Reports a pull-up with the showcase title and, when a tab is selected, its category code.
     */
    protected void reportPullUpClick() {
        RCShowcase showcase = this.adapter.getShowcase();
        String showcaseTitle = showcase != null ? showcase.title : "";
        HashMap<String, Object> map = new HashMap<>();
        map.put("tab_nm", showcaseTitle);
        if (this.adapter.getSelectedTab() != null) {
            map.put("category_id", this.adapter.getSelectedTab().code);
        }
        EventHelper.onEvent(this.context, "pajk_healthy_revolve_hl_info_course_pullup_click", map);
    }

    /**
     * Called on each pull-up gesture; implementations fetch the next page.
     */
    protected abstract void loadData();
}
