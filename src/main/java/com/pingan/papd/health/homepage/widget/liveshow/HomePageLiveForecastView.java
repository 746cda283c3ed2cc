/*
 * Shows upcoming live-broadcast trailers as a one-line ticker. Fresh booth data is filtered to the
 * showcases of the trailer booth whose start time has not passed. With none the row is hidden,
 * with one it is shown statically, and with more the first is shown and the rest rotate. Rotation
 * is driven by a NoLeakHandler that posts message 1 every four seconds; each message starts a
 * two-step slide animation, and the next showcase is swapped in at its midpoint. Pause, resume and
 * window detach stop or restart this loop, and exposure and click events are reported through
 * EventHelper and BufferEventManager.
 */
package com.pingan.papd.health.homepage.widget.liveshow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.ixrovo.hm.sdk.android.util.DateUtil;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;
import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.common.OperationClickManager;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;
import com.pingan.papd.health.homepage.widget.widgettitle.HealthWidgetBaseTitle;
import com.pingan.papd.utils.EventUtils;
import com.pingan.papd.utils.bufferevent.BufferEventManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:
 * 直播预告
 */
public class HomePageLiveForecastView extends HealthWidgetBaseTitle
        implements NoLeakHandler.HandlerCallback, HealthBaseWidgetInterface, HealthWidgetTitleInterface, EventUtils.EventUtilCallBack {
    /**
     * Shared by all instances and resolved once from a dimension resource; it is the distance the
     * text slides out and back in.
     */
    private static int titleHeight;
    private LinearLayout forecastContainer;
    private TextView forecastText;
    private List<String> titleTags;
    private List<RCShowcase> showcases; // 多个直播预告展示
    private ObjectAnimator translateAnimator;
    private AnimatorSet slideAnimator;
    private AnimatorListenerAdapter animationListener;
    private NoLeakHandler handler;
    /**
     * Counts slides since the list was loaded, and is taken modulo the list size to pick the
     * showcase to show.
     */
    private int currentIndex;
    private View gapView;

    /**
     * Limits the floor exposure event to once per fresh load that contains a trailer booth.
     */
    private boolean floorExposed = false;

    public HomePageLiveForecastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePageLiveForecastView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.health_home_page_forecast_layout;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        handler = new NoLeakHandler(this);
        forecastContainer = (LinearLayout) rootView.findViewById(R.id.ll_forecast);
        forecastText = (TextView) rootView.findViewById(R.id.tv_forecast_item);
        gapView = rootView.findViewById(R.id.widget_gap);
        // Stays hidden until a fresh startLoading decides from the tag list whether the gap should
        // show.
        gapView.setVisibility(View.GONE);
        initAnimators();
        HashMap<String, Object> map = new HashMap<>();
        map.put("source", "healthMain");
        setEvent("pajk_healthy_revolve_livecastmore_click", map);
    }

    private void initAnimators() {
        if (titleHeight == 0) {
            titleHeight = context.getResources().getDimensionPixelOffset(R.dimen.health_widget_title_height);
        }
        // The first half slides the text up out of view, and its end listener swaps the text while
        // it is hidden. The second half brings the new text up from below into place. setDuration
        // on the set gives each half 300 ms.
        translateAnimator = ObjectAnimator.ofFloat(forecastText, "translationY", 0, -titleHeight);
        animationListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showNextShowcase();
            }
        };
        translateAnimator.addListener(animationListener);
        ObjectAnimator translateAnimator1 = ObjectAnimator.ofFloat(forecastText, "translationY", titleHeight, 0);
        slideAnimator = new AnimatorSet();
        slideAnimator.playSequentially(translateAnimator, translateAnimator1);
        slideAnimator.setDuration(300);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach removes the end listener, so it is added back here. The contains check stops it
        // being registered twice on the first attach, when initAnimators has already added it.
        if (translateAnimator.getListeners() == null || !translateAnimator.getListeners().contains(animationListener)) {
            translateAnimator.addListener(animationListener);
        }
        EventUtils.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without the listener, a slide that finishes after detach does not call showNextShowcase.
        translateAnimator.removeListener(animationListener);
        super.onDetachedFromWindow();
        EventUtils.unregister(this);
    }

    /**
     * 开始轮播
     */
    private void startAutoScroll() {
        // Clearing any pending message first keeps only one tick pending, so repeated calls
        // restart the four-second wait instead of stacking ticks.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        handler.sendEmptyMessageDelayed(1, 4000);
    }

    private void stopAutoScroll() {
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        // A slide in progress is jumped to its end state rather than left part-way.
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.end();
        }
    }

    private void showNextShowcase() {
        currentIndex++;
        // Does nothing unless at least two showcases are loaded. With three showcases, successive
        // calls after a load give currentIndex 1, 2 and 3 and show indices 1, 2 and 0. A null
        // entry shows empty text and clears the click listener.
        if (showcases != null) {
            if (1 < showcases.size()) {
                final int index = currentIndex % showcases.size();
                final RCShowcase showcase = showcases.get(index);
                forecastText.setText(showcase == null ? "" : showcase.title);
                forecastContainer.setOnClickListener(showcase == null ? null : new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OperationClickManager.handleFuncItemClick(getContext(), showcase);
                        // Tracking uses a 1-based position, so index 0 is reported as 1.
                        trackShowcaseClick(TextUtils.isEmpty(showcase.title) ? "" : showcase.title, index + 1);
                    }
                });
            }
        }
    }

    private void trackShowcaseClick(String title, int index) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("index", index);
        map.put("title", title);
        map.put("source", "healthMain");
        EventHelper.onEvent(getContext(), "pajk_healthy_revolve_livefore_page", "直播预告", map);
    }

    @Override
    public void updateTitle(@NonNull RCMainPageInfo health) {
        setTitleData(health);
    }

    @Override
    public void setBoothData(List<RCBooth> objects, boolean fromCache) {
        // Cached data is ignored, so the ticker keeps its last fresh content until a non-cache
        // load arrives.
        if (fromCache) {
            return;
        }

        List<RCShowcase> showcases = new ArrayList<>();
        if (objects != null) {
            for (RCBooth booth : objects) {
                if (booth == null) {
                    continue;
                }
                // Only the first booth with the trailer code is used, because the loop breaks
                // after it.
                if ("WEBCAST_TRAILER".equals(booth.code)) {
                    // 过滤直播预告
                    if (booth.showcases != null) {
                        // Each summary is parsed as a start time in the default time zone. A
                        // showcase is kept only if DateUtil.isPast reports that time as not past.
                        // A showcase whose summary fails to parse is logged and dropped.
                        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        for (RCShowcase showcase : booth.showcases) {
                            if (showcase == null) {
                                continue;
                            }
                            try {
                                if (!DateUtil.isPast(dateFmt.parse(showcase.summary).getTime())) {
                                    showcases.add(showcase);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reset here so that the next onViewVisible reports exposure again for this
                    // load.
                    floorExposed = false;
                    break;
                }
            }
        }
        // this.showcases is replaced on every fresh load, so onResume only restarts scrolling
        // when the current list has more than one entry.
        this.showcases = showcases;
        // An empty result stops rotation and hides the row.
        if (showcases == null || showcases.size() == 0) {
            stopAutoScroll();
            forecastContainer.setVisibility(View.GONE);
        } else {
            int size = showcases.size();
            if (size == 1) {
                stopAutoScroll();
                final RCShowcase showcase1 = showcases.get(0);
                // With a single entry, the row is hidden when its title is empty, and no rotation
                // is scheduled.
                if (showcase1 == null || TextUtils.isEmpty(showcase1.title)) {
                    forecastContainer.setVisibility(View.GONE);
                } else {
                    forecastText.setText(showcase1.title);
                    forecastContainer.setOnClickListener(showcase1 == null ? null : new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OperationClickManager.handleFuncItemClick(getContext(), showcase1);
                            trackShowcaseClick(TextUtils.isEmpty(showcase1.title) ? "" : showcase1.title, 1);
                        }
                    });
                    forecastContainer.setVisibility(View.VISIBLE);
                }
                return;
            }
            // 第一条先展示
            final RCShowcase first = showcases.get(0);
            forecastText.setText(first == null ? "" : first.title);
            forecastContainer.setOnClickListener(first == null ? null : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OperationClickManager.handleFuncItemClick(getContext(), first);
                    trackShowcaseClick(TextUtils.isEmpty(first.title) ? "" : first.title, 1);
                }
            });

            forecastContainer.setVisibility(View.VISIBLE);

            // Index 0 is already shown, so the first slide moves to index 1.
            currentIndex = 0;
            startAutoScroll();
        }
    }

    private void updateGapVisibility(List<String> tags) {
        // 下个模块是健康直播时隐藏gap
        boolean hasHealthLive = false;
        // A null list, a list with no trailer tag, or a trailer tag in last position all leave the
        // gap visible. For example, [WEBCAST_TRAILER, HEALTHY_LIVE] hides it.
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                if ("WEBCAST_TRAILER".equals(tags.get(i))) {
                    if (i < tags.size() - 1 && "HEALTHY_LIVE".equals(tags.get(i + 1))) {
                        hasHealthLive = true;
                    }
                    break;
                }
            }
        }

        gapView.setVisibility(hasHealthLive ? View.GONE : View.VISIBLE);
    }

    @Override
    public void startLoading(boolean fromCache) {
        // Gap visibility is recomputed from titleTags only on fresh loads.
        if (!fromCache) {
            updateGapVisibility(titleTags);
        }
    }

    @Override
    public void onResume() {
        if (showcases != null && showcases.size() > 1) {
            startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        stopAutoScroll();
    }

    @Override
    public void handleMessage(Message msg) {
        // Starts a slide only if none is running, then always schedules the next tick. The loop
        // therefore continues every four seconds until stopAutoScroll removes the pending message.
        if (msg.what == 1) {
            if (slideAnimator != null && !slideAnimator.isRunning()) {
                slideAnimator.start();
            }
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            handler.sendEmptyMessageDelayed(1, 4000);
        }
    }

    @Override
    public void onViewVisible() {
        if (floorExposed) {
            return;
        } else {
            floorExposed = true;
        }
        BufferEventManager.getInstance().addEvent("pajk_healthy_revolve_livefore_floor_exposure", null, null);
    }

    @Override
    public boolean isPartialVisibleAllowed() {
        return true;
    }
}
