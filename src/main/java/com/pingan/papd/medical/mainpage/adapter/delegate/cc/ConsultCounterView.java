/*
 * A clickable card that shows real-time medical statistics: an animated consult order count and an
 * optional effective feedback ratio. It stays GONE until data arrives. After being posted to its
 * message queue, it enables itself, registers with DyncLoadItemViewManager for visibility changes
 * and with the shared ConsultCounterViewModel as the observer for its module id, and then requests
 * data. The view model calls back onDataChange, which fills the views and starts the scroll
 * animation. A click opens the module's action URL and sends the same tracking event as the first
 * automatic exposure.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.cc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.iwear.R;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.adapter.delegate.DyncLoadItemViewManager;
import com.pingan.papd.medical.mainpage.adapter.delegate.ModuleDyncLoadItemView;
import com.pingan.papd.medical.mainpage.adapter.delegate.cc.anima.ScrollNumberView;
import com.pingan.papd.medical.mainpage.ae.MedicalAutoExposure;
import com.pingan.papd.medical.mainpage.consts.NestingViewType;
import com.pingan.papd.medical.mainpage.mpe.CodeProviderImpl;
import com.pingan.papd.medical.mainpage.utils.MPEvent;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.VStatisticsOfDeptDTO;
import com.pingan.papd.utils.SchemeUtil;

/**
 * "实时医疗健康数据"视图
 */
public class ConsultCounterView extends RelativeLayout
        implements View.OnClickListener, ModuleDyncLoadItemView, ConsultCounterViewModel.DataChangeObserver {

    /**
     * Derived from the module info and used as the key both for the view model observer and for
     * the module view registration.
     */
    private String moduleId;
    private ScrollNumberView numberView;
    private TextView feedBackNum;
    private TextView feedBackNumDesc;
    private TextView feedBackNumSp;

    private View topSpLine;
    private ViewGroup container;

    private DCWidgetModuleInfo moduleInfo;

    /**
     * Gates visibility callbacks and data updates; while it is false, the view ignores both.
     */
    private boolean enabled = false;

    /**
     * Static, so all instances share one main-thread handler for the delayed animation start.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Pixel paddings cached across all instances once computed; a value of zero means not yet
     * computed.
     */
    private static int cachedTopPadding;
    private static int cachedBottomPadding;
    private String requestJson;
    /**
     * Limits automatic exposure tracking to the first time per view instance.
     */
    private boolean exposed;
    private boolean detachedFromWindow;

    public ConsultCounterView(Context context, DCWidgetModuleInfo dcWidgetModuleInfo, String requestJson) {
        super(context);
        this.moduleInfo = dcWidgetModuleInfo;
        this.requestJson = requestJson;
        this.moduleId = NestingViewType.getViewType(dcWidgetModuleInfo);
        initViews();
        postInitialLoad();
        DLog.tag("ConsultCounterView").log("ConsultCounterView.init====");
    }

    public String getModuleId() {
        return this.moduleId;
    }

    private void initViews() {
        // Hidden until showStatistics receives data, so an empty card takes no space.
        setVisibility(GONE);
        inflate(getContext(), R.layout.mmp_consult_counter_view, this);
        container = (ViewGroup) ViewUtil.findView(this, R.id.mmp_cc_container_layout);
        numberView = (ScrollNumberView) ViewUtil.findView(this, R.id.consult_count_num);

        topSpLine = ViewUtil.findView(this, R.id.mmp_cc_top_sp_line);

        feedBackNum = (TextView) ViewUtil.findView(this, R.id.effective_feed_back_num);
        feedBackNumSp = (TextView) ViewUtil.findView(this, R.id.effective_feed_back_num_sp);
        feedBackNumDesc = (TextView) ViewUtil.findView(this, R.id.effective_feed_back_num_desc);

        container.setPadding(0, getTopPadding(), 0, getBottomPadding());
        // The top separator line only shows in the bottom-inner layout variant.
        topSpLine.setVisibility(isBottomInner() ? VISIBLE : GONE);
        setOnClickListener(this);
        MedicalAutoExposure.bindExposure(this, () -> {
            if (!exposed) {
                trackExposure(true);
                exposed = true;
            }
        }, "app.medmain.real_time_data.0");
    }

    private int getTopPadding() {
        if (isBottomInner()) {
            if (cachedTopPadding > 0)
                return cachedTopPadding;
            // Converts 10 dp to pixels for the current display; for example, a density of 3 gives
            // 30 px.
            cachedTopPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    getContext().getResources().getDisplayMetrics());

            return cachedTopPadding;
        }
        return 0;
    }

    private int getBottomPadding() {
        if (cachedBottomPadding > 0)
            return cachedBottomPadding;
        // Uses 13 dp for the bottom-inner variant and 10 dp otherwise; because the cache is
        // static, the first instance to compute it fixes the value for all later instances.
        cachedBottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, isBottomInner() ? 13 : 10,
                getContext().getResources().getDisplayMetrics());

        return cachedBottomPadding;
    }

    private void postInitialLoad() {
        // Posting defers enabling and the first request until the view's message queue runs the
        // task. Passing true makes the view model fetch from the network instead of reusing its
        // memory copy.
        post(new Runnable() {
            @Override
            public void run() {
                setViewEnable(true);
                requestData(true);
            }
        });
    }

    private boolean isBottomInner() {
        return moduleInfo != null && moduleInfo.widgetNesting != null && moduleInfo.widgetNesting.isBottomInnerView();

    }

    @Override
    public void onVisibleChanged(boolean isBecomeVisible) {
        if (!enabled) {
            return;
        }
        DLog.tag("ConsultCounterView").log(
                "ConsultCounterView.startLoadData====" + isBecomeVisible + ",isDetachedFromWindow:" + detachedFromWindow + ",this=" + this);
        // Only becoming visible triggers a request; becoming hidden does nothing.
        if (!isBecomeVisible || detachedFromWindow) {
            return;
        }
        requestData(isBecomeVisible);
    }

    private void requestData(boolean isBecomeVisible) {
        ConsultCounterViewModel.getInstance().loadStatistics(this.moduleId, this.requestJson, isBecomeVisible);
    }


    @Override
    public void onDataChange(VStatisticsOfDeptDTO statistic, boolean isLocal) {
        DLog.tag("ConsultCounterView").log("onDataChange====" + statistic);
        if (!enabled) {
            return;
        }
        if (statistic != null) {
            showStatistics(statistic);
        }
        startScrollAnimation();
    }

    private void showStatistics(VStatisticsOfDeptDTO statistic) {
        setVisibility(VISIBLE);
        numberView.setNumberText(statistic.consultOrderCount);
        // The ratio, its separator and its description all show together, or all hide together
        // when the ratio is empty.
        if (!TextUtils.isEmpty(statistic.effectiveFeedbackProportion)) {
            feedBackNum.setText(statistic.effectiveFeedbackProportion);
            feedBackNumSp.setVisibility(VISIBLE);
            feedBackNumDesc.setVisibility(VISIBLE);
        } else {
            feedBackNum.setText("");
            feedBackNumSp.setVisibility(GONE);
            feedBackNumDesc.setVisibility(GONE);
        }
    }

    private void startScrollAnimation() {
        // Delayed by 10 ms on the main handler so the animation starts after the new number text
        // is set.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DLog.tag("ConsultCounterView").log("startScrollAnimation====");
                numberView.scrollAll();
            }
        }, 10);
    }


    @Override
    public String getModuleKey() {
        return (moduleId);
    }

    @Override
    public void onClick(View view) {
        // There is no URL when the module info or its nesting config is missing; tracking still
        // runs in that case.
        String url = moduleInfo != null && moduleInfo.widgetNesting != null ? moduleInfo.widgetNesting.action : null;
        if (!TextUtils.isEmpty(url)) {
            DLog.tag("ConsultCounterView").log("ConsultCounterView.onClick url====" + url);
            SchemeUtil.openUrl(null, getContext(), url);
        }
        trackClick();
    }

    private void trackClick() {
        // A click reuses the exposure event with automatic exposure turned off.
        trackExposure(false);
    }

    private void trackExposure(boolean isAutoExposure) {
        MPEvent.create(getContext())
                .applyProviderData()
                .putParam("txt", moduleInfo != null && moduleInfo.widgetTitle != null ? moduleInfo.widgetTitle.title : "")
                .setEventId("app.medmain.real_time_data.0")
                .withProvider(CodeProviderImpl.ofModuleInfo(moduleInfo))
                .postWithExposure(isAutoExposure);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public void setViewEnable(boolean enable) {
        updateViewEnable(this.moduleInfo, enable);
    }

    /**
     * A call with the current state is ignored, so registration happens once per state change.
     * Disabling removes the observer by module id, which drops whichever view holds that id.
     */
    public void updateViewEnable(DCWidgetModuleInfo moduleInfo, boolean enable) {
        if (this.enabled == enable) {
            return;
        }
        DLog.tag("ConsultCounterView").log("setViewEnable===moduleId=" + moduleId + ",enable=" + enable);
        this.moduleInfo = moduleInfo;
        this.enabled = enable;
        if (this.enabled) {
            DyncLoadItemViewManager.getInstance().registerModuleView(this);
            ConsultCounterViewModel.getInstance().addObserver(moduleId, this);
        } else {
            DyncLoadItemViewManager.getInstance().unregisterModuleView(this);
            ConsultCounterViewModel.getInstance().removeObserver(moduleId);
        }
    }
}
