/*
 * Hosts the health home tab, a pull-to-refresh RecyclerView whose widgets and data come from
 * HealthHomeManager, which reports results back as handler messages read in handleMessage.
 * onCreate must run first, building the manager and the inline title container that
 * createContentView and the adapter use. onActivityCreated then fires the first page requests,
 * registers the refresh broadcast and starts a one-shot delayed widget check. A successful load
 * enables pull-down, fills the list, sets the pull header image and top bar gradient, and later
 * calls showAnydoorView on the host. Two scroll listeners share the fragment's state: one forwards
 * events to PAJKAnydoor, the other starts widget loading, swaps in the pinned title copy and
 * restarts or resets the combined view.
 */
package com.pingan.papd.health.homepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrovo.goodfit.error.Utility;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfoList;
import com.ixrovo.hm.sdk.android.util.monitor.TimelineMonitor;
import com.ixrovo.support.util.DisplayUtil;
import com.ixrovo.widgetutil.pulltorefresh.PullToRefreshBase;
import com.pingan.common.EventHelper;
import com.pingan.papd.anydoor.PAJKAnydoor;
import com.pingan.papd.health.advertisement.JigGetMoneyView;
import com.pingan.papd.health.homepage.widget.BoothKeyType;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.view.PtrInnerRecyclerView;
import com.pingan.papd.health.homepage.widget.bottomheadline.HomeBottomHealthLinearItemDecoration;
import com.pingan.papd.health.homepage.widget.healthplan.HealthPlanView;
import com.pingan.papd.health.homepage.widget.healthtitlecontainer.HealthTitleContainerView;
import com.pingan.papd.health.homepage.widget.promoteatmosphere.PromoteAtmosphereManager;
import com.pingan.papd.health.homepage.widget.videoclips.homewidget.VideoClipsHomePopView;
import com.pingan.papd.ui.activities.main.BaseMainActivity;
import com.pingan.papd.ui.activities.main.MainActivityHealth;
import com.pingan.papd.ui.activities.main.MainTabFragment;
import com.pingan.papd.ui.views.HomeHeaderToolBox;
import com.pingan.papd.utils.bufferevent.BufferEventManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rn.pajk.com.videomodules.advideomodule.utils.ScreenUtil;

public class HealthHomeFragment extends MainTabFragment implements
        View.OnClickListener, PullToRefreshHealthHome.IEventParamsDeliver {

    private View rootView;
    private PullToRefreshHealthHome refreshLayout;
    private PullToRefreshHealthHome.PtrCoreRecyclerView recyclerView;
    private View refreshButton;
    private View errorView;
    private View statusPlaceholder;
    private HealthTitleContainerView titleContainer;
    private HealthTitleContainerView topTitleContainer;

    private LocalBroadcastManager broadcastManager;

    private HealthHomeManager homeManager;
    private HomeHeaderToolBox headerToolBox;

    private CompositeDisposable disposables;
    private LinearLayoutManager layoutManager;
    private HealthHomeRvAdapter adapter;
    private JigGetMoneyView moneyView;
    private VideoClipsHomePopView clipsPopView;

    /**
     * Latest visibility hint; onResume and onPause act on widgets only while it is true.
     */
    private boolean visibleToUser;
    /**
     * Set by the retry button and cleared by messages 256 and 257, so taps during a load are
     * ignored.
     */
    private boolean refreshing;
    /**
     * True while the pull header shows a configured image; applyGradient then leaves the refresh
     * layout background alone, and onScrollChanged works only while it is true.
     */
    private boolean hasHeaderImage;
    /**
     * Becomes true on the first visible hint; before that, setUserVisibleHint neither resumes nor
     * pauses widgets.
     */
    private boolean hasBeenVisible;

    private float scrollThreshold;
    /**
     * Set to 1 by a pull-down and handed to showClips in message 260, which resets it to 0.
     */
    private int pendingFlag = 0;
    private int titleContainerHeight;
    private int scrollOffset;
    /**
     * Sum of dy from the content listener, compared with scrollThreshold; onDestroyView and
     * resetTabOffset reset it.
     */
    private int scrollDistance = 0;

    /**
     * Registered in onActivityCreated and unregistered in onDestroyView; it runs the same four
     * refresh calls as the retry button and the pull-down, but leaves refreshing untouched.
     */
    private BroadcastReceiver mainPageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && "APP_MAINPAGE_MODULE".equals(intent.getAction())) {
                if (homeManager != null) {
                    homeManager.requestMainPage(false, false);
                    homeManager.preloadWidgetData(hostActivity);
                    homeManager.startAds();
                    homeManager.stopCommodityData();
                }
            }
        }
    };

    public static HealthHomeFragment newInstance() {
        return new HealthHomeFragment();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TimelineMonitor.getInstance().ApiMonitor().apiEndTimes("tab-onCreate","tab-onCreate");
        super.onCreate(savedInstanceState);
        // The manager must exist before initTitleContainer and createContentView, which both use
        // it.
        homeManager = new HealthHomeManager(hostActivity, handler);
        initTitleContainer();
        // Booths are requested here with true, and again with false after each successful load
        // whose arg1 is not 16.
        homeManager.requestBooths(true);

        broadcastManager = LocalBroadcastManager.getInstance(hostActivity);
        disposables = new CompositeDisposable();
        // Released in onDestroy.
        PromoteAtmosphereManager.getInstance().bindHomeManager(homeManager);
//      埋点
        HashMap<String, Object> map = new HashMap<>();
        // The same map goes both to EventHelper and to the buffered event queue.
        map.put("source", "healthMain");
        EventHelper.onEvent(hostActivity, "pajk_healthy_revolve_page_onload", null, map);
        BufferEventManager.getInstance().addEvent("pajk_healthy_revolve_page_onload", null, map, "app.hthmain.0.0");
    }

    /**
     * Must run after the manager is created, because it hands the container to it.
     */
    void initTitleContainer() {
        titleContainer = new HealthTitleContainerView(getContext());
        titleContainer.setOrientation(LinearLayout.VERTICAL);
        headerToolBox = new HomeHeaderToolBox(getContext(), "20001");
        titleContainerHeight = headerToolBox.getHomeHeaderToolBoxHeight();
        // The toolbox spans the screen width at its own height, which is kept in
        // titleContainerHeight for the pinned-title check on scroll.
        titleContainer.addView(headerToolBox, ScreenUtil.getScreenWidth(getContext()), titleContainerHeight);
        homeManager.setTitleContainer(titleContainer);
    }

    void initTopTitle() {
        // Pinned copy of the title bar; it stays invisible until the content listener finds the
        // inline title scrolled out.
        topTitleContainer = (HealthTitleContainerView) rootView.findViewById(com.ixrovo.iwear.R.id.health_title_container_top);
        topTitleContainer.setOrientation(LinearLayout.VERTICAL);
        topTitleContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        rootView = inflater.inflate(com.ixrovo.iwear.R.layout.layout_health_home_fragment, container, false);
        initTopTitle();
        // On API 21 and above, the placeholder is sized to the status bar and given a fixed
        // gradient that applyGradient replaces later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            statusPlaceholder = rootView.findViewById(com.ixrovo.iwear.R.id.v_status_placeholder);
            statusPlaceholder.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)statusPlaceholder.getLayoutParams();
            params.height = Utility.getStatusBarHeight(getContext());
            statusPlaceholder.setLayoutParams(params);
            GradientDrawable colorDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{0xFF03A9F4, 0xFF167DFE});
            statusPlaceholder.setBackground(colorDrawable);
        }
        errorView = rootView.findViewById(com.ixrovo.scan.R.id.ll_error);
        refreshButton = errorView.findViewById(com.ixrovo.scan.R.id.btn_error_refresh);
        refreshButton.setOnClickListener(this);
        moneyView = (JigGetMoneyView) rootView.findViewById(com.ixrovo.iwear.R.id.get_money);
        clipsPopView = (VideoClipsHomePopView) rootView.findViewById(com.ixrovo.iwear.R.id.video_clips_home_view);
        clipsPopView.setVisibility(View.GONE);
        refreshLayout = (PullToRefreshHealthHome) rootView.findViewWithTag("health_home_ptr");
        refreshLayout.setEventParamsDeliverCallback(this);
        recyclerView = refreshLayout.getRefreshableView();
        recyclerView.setBackgroundColor(0xffffffff);
        recyclerView.setAnimation(null);
        recyclerView.setNestedScrollingEnabled(true);
        // The adapter and the manager point at each other, so the manager from onCreate is
        // required here.
        adapter = new HealthHomeRvAdapter(hostActivity, homeManager);
        homeManager.setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(hostActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HomeBottomHealthLinearItemDecoration(hostActivity, adapter));

        // Pull-down stays off until the first successful load.
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);

        // Needs hostActivity; the content listener compares scrollDistance against it.
        scrollThreshold = computeScrollThreshold();

        // Listeners are attached after the adapter and threshold are set, and the default bar is
        // applied last so it shows before any data arrives.
        setupRefresh();
        setupHeaderScrollListener();
        setupContentScrollListener();
        applyDefaultTopBar();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Two main-page requests with different flag pairs, followed by the same refresh steps as
        // the retry button.
        homeManager.requestMainPage(true, false);
        homeManager.requestMainPage(false, true);
        homeManager.preloadWidgetData(hostActivity);
        homeManager.startAds();
        homeManager.stopCommodityData();
        // The money view gets the manager's ad requests after startAds has run.
        moneyView.startLoading(homeManager.getAdRequests());

        //注册刷新主页的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("APP_MAINPAGE_MODULE");
        broadcastManager.registerReceiver(mainPageReceiver, filter);
        loadDelayedContent();
    }

    private void loadDelayedContent() {
        // Five seconds on, checks whether widgets near the visible rows need a loading pass.
        // Observable.timer emits on the computation scheduler, so the check runs off the main
        // thread and only the result moves to it. onDestroy cancels the check through disposables
        // if it has not fired yet.
        disposables.add(Observable.timer(5, TimeUnit.SECONDS)
                .map(new Function<Long, Boolean>() {
                    @Override
                    public Boolean apply(Long aLong) throws Exception {
                        if (layoutManager != null && adapter != null && homeManager != null) {
                            Map<Integer, HealthHomeManager.WidgetLoadStatuModel> map = homeManager.getLoadStatuModels();
                            // Scans the visible rows plus one on each side, clamped to the list:
                            // with rows 0 to 3 visible among 10 items, s is 0 and e is 4.
                            int s = Math.max(0, layoutManager.findFirstVisibleItemPosition() - 1);
                            int e = Math.min(adapter.getItemCount() - 1, layoutManager.findLastVisibleItemPosition() + 1);
                            for (int i = s; i <= e; i++) {
                                int flag = adapter.getItemViewType(i);
                                // The first view type outside 1..1073741822 ends the scan with
                                // false, even if a later row would match.
                                if (flag <= 0 || flag >= 1073741823) {
                                    return false;
                                }
                                HealthHomeManager.WidgetLoadStatuModel m = map.get(flag);
                                // A row whose load status exists and is no longer loading is
                                // enough for true; rows without a status entry are skipped.
                                if (m != null && !m.loading) {
                                    return true;
                                }
                            }
                            return false;
                        } else {
                            return false;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean refresh) throws Exception {
                        // Unlike the scroll path, this does not check isWidgetLoadingStarted
                        // before starting.
                        if (refresh && adapter != null) {
                            adapter.startWidgetLoading();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        if (v == refreshButton) {
            // Further taps are ignored until message 256 or 257 clears the flag.
            if (refreshing) {
                return;
            }
            refreshing = true;
            homeManager.requestMainPage(false, false);
            homeManager.preloadWidgetData(hostActivity);
            homeManager.startAds();
            homeManager.stopCommodityData();
        }
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PullToRefreshHealthHome.PtrCoreRecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshHealthHome.PtrCoreRecyclerView> refreshView) {
                homeManager.requestMainPage(false, false);
                homeManager.preloadWidgetData(hostActivity);
                homeManager.startAds();
                homeManager.stopCommodityData();
                // Marks this refresh as pulled by the user for the next clips show.
                pendingFlag = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshHealthHome.PtrCoreRecyclerView> refreshView) {
                if (clipsPopView != null) {
                    // Pull-up passes no list and the value 2 to the clips view.
                    clipsPopView.showClips((List) null, 2);
                }
            }
        });
    }

    private void setPullFromStart() {
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void handleMessage(Message msg) {
        // Returns before any view is touched when isUnavailable() is true.
        if (isUnavailable()) {
            return;
        }
        switch (msg.what) {
            case 256: // 主页数据加载成功
                errorView.setVisibility(View.GONE);
                refreshing = false;
                refreshLayout.onRefreshComplete();
                if (msg.obj instanceof RCMainPageInfoList) {
                    // arg2 equal to 16 marks the list as first for applyMainPageList; arg1
                    // separately picks the branch at the end.
                    boolean first = msg.arg2 == 16;
                    // Once switched on, message 257 no longer shows the error view, because that
                    // view appears only while the mode is DISABLED.
                    setPullFromStart();
                    if (hostActivity instanceof MainActivityHealth) {
                        refreshLayout.setShowHeaderViewSize(0);
                        homeManager.setPageIndex(scrollOffset);
                    }
                    // A failure while applying the list is only printed, so the header and top bar
                    // steps still run.
                    try {
                        homeManager.applyMainPageList((RCMainPageInfoList) msg.obj, first);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With an image the header loads it; without one, a previously shown image is
                    // cleared, and otherwise the header is simply reset.
                    RCMainPageInfo info = homeManager.getDropdownInfo();
                    if (info != null && !TextUtils.isEmpty(info.imgUrl)) {
                        hasHeaderImage = true;
                        refreshLayout.setOpenNewPageUrl(info.operationContent);
                        refreshLayout.loadHeaderImage(info.imgUrl);
                        refreshLayout.setMainPageInfo(info);
                    } else {
                        if (hasHeaderImage) {
                            hasHeaderImage = false;
                            refreshLayout.clearHeaderImage();
                        } else {
                            refreshLayout.resetHeader();
                        }
                    }
                    // When arg1 is not 16, this also applies this list's top bar colors, requests
                    // booths and sends 259 after 2500 ms; with 16 only 259 is sent, after 2000 ms,
                    // and the bar keeps its colors.
                    if (16 != msg.arg1) {
                        applyTopBarColor((RCMainPageInfoList) msg.obj);
                        homeManager.requestBooths(false);
                        handler.sendEmptyMessageDelayed(259, 2500);
                    } else {
                        handler.sendEmptyMessageDelayed(259, 2000);
                    }
                }
                break;
            case 257: // 主页数据加载失败
                // Clearing the flag lets the retry button work again.
                refreshing = false;

                if (hostActivity instanceof MainActivityHealth) {
                    refreshLayout.setShowHeaderViewSize(0);
                    homeManager.setPageIndex(scrollOffset);
                }
                // The error view appears only if no load has succeeded yet.
                if (PullToRefreshBase.Mode.DISABLED == refreshLayout.getMode()) {
                    errorView.setVisibility(View.VISIBLE);
                }
                refreshLayout.onRefreshComplete();
                // Message 259 still goes out, immediately, so the host's showAnydoorView also runs
                // after a failure.
                handler.sendEmptyMessage(259);
                break;
            case 259:
                // The check and the cast are both against MainActivityHealth.
                if (hostActivity instanceof MainActivityHealth) {
                    ((MainActivityHealth) hostActivity).showAnydoorView();
                }
                break;
            case 260:
                // Needs booths from the manager; pendingFlag is consumed here, so a later show
                // without a pull-down gets 0.
                if (clipsPopView != null && homeManager.getShownBooths() != null) {
                    clipsPopView.showClips(homeManager.getShownBooths(), pendingFlag);
                    pendingFlag = 0;
                }
                break;
        }
    }

    private void setupHeaderScrollListener() {
        recyclerView.addPtrScrollListener(new PullToRefreshHealthHome.PtrCoreRvScrollListener() {
            // Limits showMainScreenView to once per gesture: the flag is set on the first scroll
            // with dy of 1 or more, and cleared when that inner list goes idle (state 0).
            private boolean anydoorShown = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView != null && recyclerView instanceof PtrInnerRecyclerView) {
                    if (dy >= 1 && !anydoorShown) {
                        PAJKAnydoor.showMainScreenView();
                        anydoorShown = true;
                    }
                } else {
                    // Scroll events from any other list are forwarded along with this fragment's
                    // context.
                    PAJKAnydoor.onRecyclerScrolled(HealthHomeFragment.this.getContext(), recyclerView);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (recyclerView != null && recyclerView instanceof PtrInnerRecyclerView && newState == 0) {
                    anydoorShown = false;
                }
            }
        });
    }

    private void setupContentScrollListener() {
        recyclerView.addPtrScrollListener(new PullToRefreshHealthHome.PtrCoreRvScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The first nonzero scroll starts widget loading if the delayed check has not
                // already done so.
                if (adapter != null && !adapter.isWidgetLoadingStarted() && dy != 0) {
                    adapter.startWidgetLoading();
                }
                scrollDistance += dy;
                if (titleContainer != null && topTitleContainer != null) {
                    // The copy shows once the inline title's bottom reaches the copy's top: with
                    // height 50 and the copy's top at 0, an inline top of -60 gives -10 and shows
                    // it, while -10 gives 40 and hides it. A detached inline title also shows it.
                    if (titleContainer.getTop() + titleContainerHeight <= topTitleContainer.getTop()) {
                        topTitleContainer.setVisibility(View.VISIBLE);
                    } else if (!titleContainer.isAttached()) {
                        topTitleContainer.setVisibility(View.VISIBLE);
                    } else {
                        topTitleContainer.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Each stop of scrolling resets the combined view.
                if (newState == 0) {//停止滚动
                    homeManager.onDetach();
                    homeManager.resetCombineView(27);
                }
                moneyView.onScrollStateChanged(newState);
                // Dragging (1) or settling (2) starts it again only while the total scroll is
                // below scrollThreshold, e.g. below 504 px on a 1080 px wide screen.
                if (scrollDistance < scrollThreshold && (1 == newState || 2 == newState)) {
                    homeManager.startCombineView(27);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Widgets resume and the page-show event is reported only while the tab is marked visible;
        // otherwise setUserVisibleHint handles this when the tab is shown.
        if (!visibleToUser || homeManager == null) {
            return;
        }
        homeManager.onResumeWidgets();
        reportPageShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!visibleToUser || homeManager == null) {
            return;
        }
        homeManager.onPauseWidgets();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        // Skipped on the first visible hint, because hasBeenVisible is set only after this check.
        if (homeManager != null && hasBeenVisible) {
            if (isVisibleToUser) {
                homeManager.onResumeWidgets();
                reportPageShow();
            } else {
                homeManager.onPauseWidgets();
            }
        }
        if (isVisibleToUser) {
            hasBeenVisible = true;
        }
        // Hiding notifies the refresh layout; showing sets the tab offset back to 1 and clears
        // scrollDistance.
        if (!isVisibleToUser) {
            if (refreshLayout != null) {
                refreshLayout.onHidden();
            }
        } else {
            resetTabOffset();
        }
    }

    private void reportPageShow() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("source", "healthMain");
        EventHelper.onEvent(hostActivity, "pajk_healthy_revolve_page_show", null, map);
    }

    @Override
    public void onDestroyView() {
        // Widgets come from the manager's map keyed by booth type; only a HealthPlanView is
        // released here.
        HealthBaseWidgetInterface hbwi = homeManager.getWidgetMap().get(BoothKeyType.KEY_HEALTH_PLAN.getBoothType());
        if (hbwi instanceof HealthPlanView) {
            ((HealthPlanView) hbwi).release();
        }
        // Pairs with the registration in onActivityCreated.
        broadcastManager.unregisterReceiver(mainPageReceiver);
        homeManager.stopAds();
        homeManager.resetWidgetData();
        // Reverses the stopCommodityData call that each refresh makes.
        homeManager.startCommodityData();
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }
        // The next view starts counting from zero for the threshold check.
        scrollDistance = 0;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Both were set up in onCreate; disposing cancels the delayed widget check if it is still
        // pending.
        PromoteAtmosphereManager.getInstance().release();
        disposables.dispose();
        super.onDestroy();
    }

    private float computeScrollThreshold() {
        // About 0.467 of the screen width: 504 px on a 1080 px wide screen.
        return DisplayUtil.getScreenWidth(hostActivity) * 0.46666667F;
    }

    /**
     * 设置顶栏背景色
     */
    private void applyTopBarColor(RCMainPageInfoList rcMainPageInfoList) {
        try {
            int parseColor = 0, gradientColor = 0;
            boolean hasDiffColor = false;
            if (rcMainPageInfoList != null && rcMainPageInfoList.value != null && !rcMainPageInfoList.value.isEmpty()) {
                for (RCMainPageInfo info : rcMainPageInfoList.value) {
                    // Only the first entry with this code and a non-empty summary is used; each
                    // color drops its first two characters and gets a "#", so xx112233 becomes
                    // #112233.
                    if (info == null || !info.code.equals("HEALTHINDEX_AACTIVITY_TOPPIC") || TextUtils.isEmpty(info.summary)) {
                        continue;
                    }
                    //处理单色
                    if (!info.summary.contains(",")) {
                        // A single color must be longer than three characters; a shorter one moves
                        // the search on to the next matching entry.
                        if (info.summary.length() > 3) {
                            parseColor = Color.parseColor("#" + info.summary.substring(2));
                            hasDiffColor = true;
                            break;
                        }
                        continue;
                    }
                    //处理双色
                    String[] color = info.summary.split(",");  //多色解析
                    // Both colors must be valid to set hasDiffColor; if only the first is valid,
                    // parseColor is set but the default bar is used. Either way the loop stops at
                    // this entry.
                    if (color == null || color.length <= 0) {
                        continue;
                    }
                    // 两种颜色都有效时才使用配置的颜色
                    if (!TextUtils.isEmpty(color[0]) && color[0].length() > 3) {
                        parseColor = Color.parseColor("#" + color[0].substring(2));
                        if (!TextUtils.isEmpty(color[1]) && color[1].length() > 3) {
                            gradientColor = Color.parseColor("#" + color[1].substring(2));
                            hasDiffColor = true;
                        }
                    }
                    break;
                }

                // A configured color moves the host to tab index 1. A start color of 0 falls back
                // to the default, and a missing end color gives a flat bar: xx112233 alone yields
                // applyGradient(0xFF112233, 0xFF112233).
                if (hasDiffColor){
                    if (hostActivity != null && hostActivity instanceof MainActivityHealth) {
                        ((MainActivityHealth) hostActivity).setTabIndex(1);
                        if (parseColor==0){
                            applyDefaultTopBar();
                        }else {
                            if (gradientColor==0){
                                applyGradient(parseColor,parseColor);
                            }else {
                                applyGradient(parseColor,gradientColor);
                            }
                        }
                    }
                    return;
                }else {
                    applyDefaultTopBar();
                    return;
                }
            }else {
                // With no list entries the host goes back to tab index 0 and is unlocked, but the
                // current colors stay.
                if (hostActivity != null && hostActivity instanceof MainActivityHealth) {
                    ((MainActivityHealth) hostActivity).setTabIndex(0);
                    ((MainActivityHealth) hostActivity).unlockAndRefresh();
                }
            }
        } catch (Exception e) {
            // An unparsable color makes Color.parseColor throw, which lands here and falls back to
            // the default bar.
            e.printStackTrace();
            applyDefaultTopBar();
        }
    }

    /**
     * 应用默认背景
     */
    void applyDefaultTopBar() {
        // Has no effect unless the host is MainActivityHealth; besides setting the colors, it
        // resets the host's tab index to 0.
        if (hostActivity != null && hostActivity instanceof MainActivityHealth) {
            ((MainActivityHealth) hostActivity).setTabIndex(0);
            ((MainActivityHealth) hostActivity).unlockAndRefresh();
            applyGradient(getResources().getColor(com.ixrovo.iwear.R.color.health_home_top_bar_default_startcolor)
                    , getResources().getColor(com.ixrovo.iwear.R.color.health_home_top_bar_default_endcolor));
        }
    }

    /**
     * 应用渐变色背景
     */
    void applyGradient(int colorStart,int colorEnd){
        // One left-to-right drawable is set on the status placeholder, the header toolbox and,
        // when no header image is shown, the refresh layout.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{colorStart,colorEnd});
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && statusPlaceholder !=null)
            statusPlaceholder.setBackground(gradientDrawable);
        if (headerToolBox!=null)
            headerToolBox.setBackground(gradientDrawable);
        // With a header image the refresh layout keeps it; otherwise the image is removed so the
        // gradient shows.
        if (!hasHeaderImage&&refreshLayout!=null ){
            refreshLayout.setBackground(gradientDrawable);
            refreshLayout.setHeaderImage(null);
        }
    }

    /**
     * Fades the host tab offset as the header scrolls: with a 300 px header, y 200 gives distance
     * 100, gap 0.67 and offset 0.33, while y 100 gives 200, capped to 150, so the offset is 0.
     * Nothing happens without a header image or once y reaches headerHeight.
     */
    @Override
    public void onScrollChanged(float y, float headerHeight) {
        if (!hasHeaderImage){
            return;
        }
        if (headerHeight<=y){
            return;
        }
        float distance = headerHeight - y;
        if (distance>150){
            distance=150;
        }
        float gap = distance/(float)150;
        if (hostActivity instanceof MainActivityHealth) {
            ((MainActivityHealth)hostActivity).applyTabOffset(1-gap);
        }
    }

    /**
     * Sets the full offset of 1 and zeroes scrollDistance; it runs each time the tab becomes
     * visible.
     */
    @Override
    public void resetTabOffset() {
        if (hostActivity==null){
            return;
        }
        if (hostActivity instanceof MainActivityHealth) {
            ((MainActivityHealth)hostActivity).applyTabOffset(1f);
        }
        scrollDistance = 0;
    }
}
