/*
 * Home-page widget that shows a two-column staggered grid of feed entries loaded page by page from
 * headline.getFallsInfo. startLoading(false) requests from index 0. After that, the scroll
 * listener calls preLoad whenever a visible item nears the end of the list, and preLoad asks for
 * the page that starts at the adapter's last item index; setContent appends each page through
 * WaterFallAdapter.setDataList. The shared isLoading flag keeps at most one request in flight, and
 * isDataSizeOverFlow stops further paging once the adapter holds more than 200 items.
 * onAttachedToWindow sizes the content to the enclosing RecyclerView and passes the inner list to
 * that parent.
 */
package com.pingan.papd.health.homepage.widget.watetfall;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.SystemConfigUtils;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;
import com.pingan.papd.health.homepage.widget.PtrCoreOutRecyclerView;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.view.PtrInnerRecyclerView;
import com.pingan.papd.health.homepage.widget.widgettitle.HealthWidgetBoldBaseTitle;
import com.pingan.papd.utils.EventUtils;
import com.pingan.repository.JKSyncRequest;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.Observable;

import java.util.List;

public class HomeBottomWaterFallFlowView extends FrameLayout implements HealthBaseWidgetInterface,HealthWidgetTitleInterface {

    private static final String TAG = "HomeBottomWaterFallFlowView";
    /**
     * Paging stops only when the count goes above this value: 200 items still allow another page,
     * 201 do not.
     */
    public static final int WATER_FALL_DATA_MAX_COUNT = 200;//最大获取的数据量

    private PtrInnerRecyclerView mRealRV;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private WaterFallAdapter mAdapter;
    private int widthPixels;
    private int heightPixels;
    private float density;
    private FrameLayout flContent;
    private View llNoContent;
    private HealthWidgetBoldBaseTitle baseTitle;
    /**
     * Set only by the two-argument constructor, and only after initView has run; it is read later,
     * in onAttachedToWindow.
     */
    private int mainTopBarSize;//头部size
    /**
     * Recomputed after each non-empty page; checked by api for any nonzero start index and by the
     * scroll listener.
     */
    private boolean isDataSizeOverFlow = false;
    private RecyclerView viewParent;

    public HomeBottomWaterFallFlowView(Context context, int mainTopBarSize) {
        this(context, null);
        this.mainTopBarSize = mainTopBarSize;
    }
    public HomeBottomWaterFallFlowView(Context context) {
        this(context, null);
    }
    public HomeBottomWaterFallFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBottomWaterFallFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        widthPixels = getResources().getDisplayMetrics().widthPixels;
        heightPixels = getResources().getDisplayMetrics().heightPixels;
        density = getResources().getDisplayMetrics().density;
        // Inflated with attachToRoot false and added with addView at the end of initView, once the
        // list has been configured.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_health_home_bottom_water_fall_flow_layout, this, false);
        flContent = view.findViewById(R.id.fl_water_fall_content);
        llNoContent = view.findViewById(R.id.ll_water_fall_no_content);
        baseTitle = view.findViewById(R.id.title_id);
        mRealRV = view.findViewById(R.id.water_fall_rv);
        // Two spans; the scroll listener's findLastVisibleItemPositions(new int[2]) depends on
        // this count.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRealRV.setLayoutManager(staggeredGridLayoutManager);
        mAdapter = new WaterFallAdapter(getContext());
        mRealRV.setAdapter(mAdapter);
        mRealRV.addItemDecoration(new WaterFallItemDecoration(getContext()));
        mRealRV.setHasFixedSize(true);
        mRealRV.setAnimation(null);
        mRealRV.setNestedScrollingEnabled(true);
        // myRealRVListener is an instance field initializer, which Java runs before the
        // constructor body, so it is already non-null when initView runs.
        mRealRV.addOnScrollListener(myRealRVListener);
        addView(view);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The ancestor lookup is cached, so later attaches reuse the first RecyclerView found.
        if (viewParent == null) {
            viewParent = EventUtils.findRecyclerViewParent(this);
        }
        // With no RecyclerView ancestor, the sticky Y and the content height keep their layout
        // defaults.
        if (viewParent == null) {
            return;
        }
        // Example: with the parent at screen y 200 and mainTopBarSize 100, the sticky Y is 300;
        // with a parent 1600 px tall, the content becomes 1500 px tall.
        int[] location = new int[2];
        viewParent.getLocationOnScreen(location);
        mRealRV.setStickyY(location[1] + mainTopBarSize);
        flContent.getLayoutParams().height = viewParent.getHeight() - mainTopBarSize;
        if (viewParent instanceof PtrCoreOutRecyclerView) {
            ((PtrCoreOutRecyclerView) viewParent).setSpecialChildView(mRealRV);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void setBoothData(List<RCBooth> booth, boolean isCache) {

    }

    /**
     * 启动接口请求
     */
    @Override
    public void startLoading(boolean isCache) {
        // A cached start does nothing; only a fresh start asks for the first page.
        if(isCache) {
            return;
        }
        api(0);
    }

    private boolean isLoading = false;

    /**
     * @param lastEndIndex 之前加载的最后下标
     */
    private void api(final int lastEndIndex) {
        // A start index of 0 skips the cap, so a first-page request is never blocked by
        // isDataSizeOverFlow.
        if (lastEndIndex > 0 && isDataSizeOverFlow) {
            PajkLogger.d(TAG, "api canceled by data size > " + WATER_FALL_DATA_MAX_COUNT);
            return;
        }
        // Cleared in setContent, which both the success path and the error path call.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Any page after the first passes isNeedChangeSpm as true; an error calls setContent(null,
        // false), which only clears isLoading.
        headlineGetFallsInfo(getContext(), lastEndIndex)
                .compose(RxApiResponseHelper.unwrapResponse())
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(response -> {
                    setContent(response, lastEndIndex != 0);
                }, throwable -> setContent(null, false));
    }

    private void setContent(Api_HEADLINE_FallsInfo response, boolean isNeedChangeSpm) {
        // Cleared before the early returns below, so every exit allows the next request.
        isLoading = false;
        if (mAdapter == null) {
            PajkLogger.debug(TAG, "setContent exception mAdapter == null");
            return;
        }
        // An empty page hides nothing and leaves the overflow flag as it was.
        if (response == null || response.recommendList == null || response.recommendList.size() <= 0) {
            PajkLogger.debug(TAG, "setContent response == null");
            return;
        }
        mPreLoadIndex = mAdapter.getItemCount();
        mAdapter.setDataList(response, isNeedChangeSpm);
        // If the adapter is still empty after the merge, the whole widget is hidden.
        if (mAdapter.getItemCount() <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Example: 195 items plus a page of 10 gives 205 > 200, so the flag becomes true and
        // scroll paging stops.
        isDataSizeOverFlow = mAdapter.getItemCount() > WATER_FALL_DATA_MAX_COUNT;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (baseTitle != null) {
            baseTitle.setVisibility(visibility);
        }
        if (flContent != null) {
            flContent.setVisibility(visibility);
        }
        if (llNoContent != null && visibility == View.VISIBLE) {
            llNoContent.setVisibility(View.INVISIBLE);
        }
    }

    /***
     * 请求瀑布流数据
     * @param lastEndIndex API请求数据分页,没有传0
     * @return APIResponse<Api_HEADLINE_FallsInfo>
     */
    private Observable<ApiResponse<Api_HEADLINE_FallsInfo>> headlineGetFallsInfo(Context ctx, int lastEndIndex) {
        // The two literals never match, so pageId is always "271403".
        String pageId = TextUtils.equals("4", "1") ? "25474" : "271403";
        // fastjson turns the booth code array, the device object and FallsExtReq into JSON
        // strings; lastEndIndex is the paging start.
        return JKSyncRequest
                .sendRequest(new Request.Builder()
                        .apiName("headline.getFallsInfo")
                        .param("appCode", "APP_HAOYISHENG")
                        .param("srcId", "0")
                        .param("outBizType", "PAJK")
                        .param("routeCode", "APP_TT")
                        .param("sceneCode", "App_HealthHome_MFeed")
                        .param("boothCodes", JSON.toJSONString(new String[]{"MP031"}))
                        .param("pageCode", "HEALTH_HOME")
                        .param("channelId", "1000")
                        .param("network", SystemConfigUtils.getNetworkType(ctx) + "")
                        .param("lastEndIndex", String.valueOf(lastEndIndex))
                        .param("deviceReq", JSON.toJSONString(new ADNewModel.Api_ADROUTER_Device(ctx, 0.0, 0.0)))
                        .param("fallsExtReq", JSON.toJSONString(new FallsExtReq("mixedWaterfall", pageId)))
                        .build(), Api_HEADLINE_FallsInfo.class);
    }

    private int mPreLoadIndex = 0;

    @Override
    public void updateTitle(RCMainPageInfo info) {
        // baseTitle is looked up in initView, so this is usable as soon as the view is
        // constructed.
        baseTitle.setTitleData(info);
    }

    /**
     * 滑动到指定下标另外的数据区间，进行预加载
     */
    public void preLoad() {
        PajkLogger.d(TAG, "api preLoad");
        // No paging before the first page has filled the adapter.
        if (mAdapter.getItemCount() <= 0) {
            return;
        }
        // If this index is 0, api treats the call as a first page and skips the size cap.
        api(mAdapter.getCurrentListLastItemIndex());
    }

    private RecyclerView.OnScrollListener myRealRVListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Both checks return before any positions are computed.
            if (isDataSizeOverFlow) {//数据为数量限制
                return;
            }
            if (isLoading) {
                return;
            }

            //距离末尾6项以内时预加载
            int threshold;
            // Example: with 20 items the threshold is 14; with 6 or fewer items it equals the item
            // count.
            if (mAdapter.getItemCount() - 6 > 0) {
                threshold = mAdapter.getItemCount() - 6;
            } else {
                threshold = mAdapter.getItemCount();
            }
            // Gets one entry per span, which is the last visible position in each column.
            int[] lastVisiblePositions = staggeredGridLayoutManager.findLastVisibleItemPositions(new int[2]);

            // The check runs on every scroll-state change, so either column reaching the threshold
            // triggers a load.
            if (lastVisiblePositions[0] >= threshold || lastVisiblePositions[1] >= threshold) {
                preLoad();
            }
        }
    };
}
