/*
 * Shows a home-page headline strip made from the first booth whose code is HEALTH_HEADLINE_NOTICE.
 * It has a title view that opens the title info's operation content, and one line below it with a
 * showcase title. With two or more showcases, a handler message fires every 4 seconds and starts
 * an animation. The animation slides the line up out of view, binds the next showcase when that
 * slide ends, and slides the line back in from below. onResume restarts the cycle, while onPause
 * and data with fewer than two showcases stop it. Clicks are sent as manual events, and each shown
 * position is sent once per data set as a buffered exposure event, both tagged with a 1-based
 * index.
 */
package com.pingan.papd.health.homepage.widget.headlinenotice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCExtendFieldInfo;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;
import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.common.OperationClickManager;
import com.pingan.papd.health.homepage.HealthUtil;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;
import com.pingan.papd.utils.EventUtils;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.papd.utils.bufferevent.BufferEventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rollable If more than one Booths data set
 */
public class HomePageHeadlineNotice extends FrameLayout implements NoLeakHandler.HandlerCallback, HealthBaseWidgetInterface, HealthWidgetTitleInterface, EventUtils.EventUtilCallBack {

    private Context context;
    private NoLeakHandler handler;

    private TextView titleView;
    private View rollItemView;
    private TextView itemTextView;

    /**
     * Counts rolls since the last multi-showcase data set; the shown position is this count modulo
     * the list size.
     */
    private int currentIndex;
    protected View headerView = null;
    private LinearLayout rootLayout;
    private View tagView;
    private View contentView;

    /**
     * Non-null only while two or more showcases are bound, so it also acts as the flag that
     * rolling is active.
     */
    private List<RCShowcase> showcases;
    /**
     * Static, so it is resolved once per process and then shared by every instance.
     */
    private static int widgetHeight;
    /**
     * Cached "widthxheight" pixel strings, filled on the first init whose titleSizeText is still
     * empty; for example, a width of 120 and a height of 40 give "120x40".
     */
    private static String titleSizeText;
    private static String tagSizeText;
    private AnimatorSet animatorSet;
    private ObjectAnimator slideOutAnimator;
    private AnimatorListenerAdapter animatorListener;
    private RCMainPageInfo headlineInfo;

    public HomePageHeadlineNotice(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HomePageHeadlineNotice(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomePageHeadlineNotice(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order matters: the handler must exist before any roll is scheduled, and initAnimation
     * targets rollItemView, which initViews assigns.
     */
    private void init(Context context) {
        this.context = context;
        handler = new NoLeakHandler(this);

        if (TextUtils.isEmpty(titleSizeText)) {
            String titleWidth = context.getResources().getDimensionPixelOffset(R.dimen.health_home_page_headline_title_width) + "x";
            String titleHeight = context.getResources().getDimensionPixelOffset(R.dimen.health_home_page_headline_title_height) + "";
            titleSizeText = titleWidth + titleHeight;

            String tagWidth = context.getResources().getDimensionPixelOffset(R.dimen.health_home_page_headline_tag_width) + "x";
            String tagHeight = context.getResources().getDimensionPixelOffset(R.dimen.health_home_page_headline_tag_height) + "";
            tagSizeText = tagWidth + tagHeight;
        }
        initViews(context);
        initAnimation();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.health_home_page_headline_notice_layout, this, true);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);

        contentView = findViewById(R.id.rl_content_id);

        titleView = (TextView) rootLayout.findViewById(com.ixrovo.scan.R.id.tv_title);
        rollItemView = rootLayout.findViewById(R.id.rl_roll_item);
        itemTextView = (TextView) rollItemView.findViewById(R.id.tv_item_1);
        tagView = rootLayout.findViewById(R.id.iv_tag);

        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until updateTitle has supplied info with a non-empty
                // operationContent.
                if (headlineInfo != null && !TextUtils.isEmpty(headlineInfo.operationContent)) {
                    SchemeUtil.handleScheme(HomePageHeadlineNotice.this.context, null, headlineInfo.operationContent);
                    EventHelper.onEvent(HomePageHeadlineNotice.this.context,
                            "pajk_healthy_revolve_headline_photo_click",
                            null,
                            new Pair<String, Object>("source", "healthMain"));
                }
            }
        });
    }

    private void initAnimation() {
        // Only the first instance reads the dimension; later ones reuse the static value.
        if (widgetHeight == 0) {
            widgetHeight = context.getResources().getDimensionPixelOffset(R.dimen.health_home_page_headline_widget_height);
        }
        // Moves the line up by one full widget height, from 0 to -widgetHeight, which takes it out
        // of the visible strip.
        slideOutAnimator = ObjectAnimator.ofFloat(rollItemView, "translationY", 0, -widgetHeight);
        animatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showNextItem();
            }
        };
        slideOutAnimator.addListener(animatorListener);
        // Starts one height below and ends at 0, so the new title enters from the bottom.
        ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(rollItemView, "translationY", widgetHeight, 0);

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(slideOutAnimator, slideInAnimator);
        // The set's duration applies to each child animation, so a full roll takes 600 ms.
        animatorSet.setDuration(300L);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is removed on detach and added back here; the contains check keeps it from
        // being added twice, which would advance two items per roll. getListeners returns null
        // when no listener is registered.
        if (slideOutAnimator.getListeners()==null||!slideOutAnimator.getListeners().contains(animatorListener)) {
            slideOutAnimator.addListener(animatorListener);
        }
        EventUtils.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the listener while detached means a slide that ends off-window does not rebind
        // the item.
        slideOutAnimator.removeListener(animatorListener);
        super.onDetachedFromWindow();
        EventUtils.unregister(this);
    }

    @Override
    public void setBoothData(List<RCBooth> rcBoothList, boolean animation) {
        List<RCShowcase> rcShowcases = null;
        // Only the first matching booth is used; a null list, or no match, counts as empty data.
        if (rcBoothList != null) {
            for (RCBooth booth : rcBoothList) {
                if (booth != null && "HEALTH_HEADLINE_NOTICE".equals(booth.code)) {
                    rcShowcases = booth.showcases;
                    break;
                }
            }
        }
        // Cleared up front so that onResume and showNextItem do not roll while the new data has
        // fewer than two showcases.
        this.showcases = null;
        if (rcShowcases == null || rcShowcases.size() == 0) {
            cancelRoll();
            setVisibility(GONE);
        } else {
            if (rcShowcases.size() == 1) {
                cancelRoll();
                RCShowcase showcase = rcShowcases.get(0);
                // A single null showcase hides the widget instead of showing an empty line.
                if (showcase == null) {
                    setVisibility(GONE);
                } else {
                    // Clearing the exposure record lets every position of the new data set be
                    // reported again.
                    exposedPositions.clear();
                    bindShowcase(showcase, 0);
                    setVisibility(VISIBLE);
                }
            } else {

                //number of msg > 1 roll
                exposedPositions.clear();
                // The first showcase may be null; bindShowcase then shows empty text and sets no
                // click handlers. scheduleNextRoll also drops any pending roll from earlier data.
                bindShowcase(rcShowcases.get(0), 0);
                setVisibility(VISIBLE);

                this.showcases = rcShowcases;
                currentIndex = 0;
                scheduleNextRoll();
            }
        }
    }



    private void bindShowcase(final RCShowcase showcase, final int position) {
        // Set before the visibility check, so that onViewVisible reports the showcase being bound
        // rather than the previous one.
        currentPosition = position;
        currentShowcase = showcase;
        RecyclerView recyclerView = EventUtils.findRecyclerViewParent(this);
        // The exposure is sent only when the widget sits inside a RecyclerView and is at least
        // partly within its area; otherwise the host is left to call onViewVisible later.
        if (recyclerView != null && EventUtils.isViewInArea(this, recyclerView, isPartialVisibleAllowed())) {
            onViewVisible();
        }

        itemTextView.setText(showcase == null ? "" : showcase.title);
        // The line and the tag share one click action; the reported index is position + 1, so the
        // first item is 1.
        rollItemView.setOnClickListener(showcase == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                OperationClickManager.handleFuncItemClick(getContext(), showcase);
                reportClick(TextUtils.isEmpty(showcase.title) ? "" : showcase.title, position + 1, showcase);
            }
        });

        tagView.setOnClickListener(showcase == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                OperationClickManager.handleFuncItemClick(getContext(), showcase);
                reportClick(TextUtils.isEmpty(showcase.title) ? "" : showcase.title, position + 1, showcase);
            }
        });
    }

    /**
     * Removing any pending message first keeps a single roll queued at a time.
     */
    private void scheduleNextRoll() {
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        handler.sendEmptyMessageDelayed(1, 4000);
    }

    private void cancelRoll() {
        // Drops the queued roll, and end() jumps a running animation to its final state, leaving
        // the line at translation 0 instead of mid-slide.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        if (animatorSet != null) {
            if (animatorSet.isRunning()) {
                animatorSet.end();
            }
        }
    }

    private void showNextItem() {
        currentIndex += 1;
        // Checked again because new data may have cleared the list while a slide was running.
        if (showcases != null && 1 < showcases.size()) {
            // For example, with 3 showcases, currentIndex values 1, 2 and 3 give positions 1, 2
            // and 0, so the list wraps.
            int position = currentIndex % showcases.size();
            bindShowcase(showcases.get(position), position);
        }
    }

    private String spmPrefix = "app.hthmain.headline";
    private int currentPosition = -1;
    private RCShowcase currentShowcase = null;
    /**
     * Positions already reported as exposed for the current data set, which keeps each from being
     * reported twice.
     */
    private ArrayList<Integer> exposedPositions = new ArrayList<>();

    /**
     * position arrives already 1-based from the click handlers.
     */
    private void reportClick(String itemName, int position, RCShowcase showcase) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("index", position);
        map.put("title", itemName);
        map.put("source", "healthMain");
        if (showcase != null) {
            // Uses adCode as the code when it is non-empty; otherwise it falls back to MP122.
            String showcaseCode = "MP122";
            if (!TextUtils.isEmpty(showcase.adCode)) {
                showcaseCode = showcase.adCode;
            }
            map.put("code", showcaseCode);
            map.put("specificUserId",showcase.specificUserId);
        } else {
            map.put("code","MP122");
        }
        // Shadows the field; for the third item this gives "app.hthmain.headline.3".
        String spmPrefix = this.spmPrefix + "." + position;
        ManualEventInfo event = new ManualEventInfo.Builder()
                .setEventName("pajk_healthy_revolve_headline_character_click")
                .setTime(System.currentTimeMillis())
                .putAllParams(map)
                .setSpmPrefix(spmPrefix)
                .build();
        Log.d("SPM","HomePageHeadlineNotice click pajk_healthy_revolve_headline_character_click " + ",map:" + map.toString() + " ,spm:" + spmPrefix);
        ManualEventHelper.uploadManualEvent(getContext(), event);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (animatorSet != null) {
                // A slide still in progress is left to finish rather than restarted.
                if (!animatorSet.isRunning()) {
                    animatorSet.start();
                }
            }
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            // Re-arms itself, so rolls repeat every 4 seconds until cancelRoll removes the
            // message.
            handler.sendEmptyMessageDelayed(1, 4000);
        }
    }

    @Override
    public void onResume() {
        // Resumes only when rolling data is bound; a single showcase stays static.
        if (showcases != null && showcases.size() > 1){
            scheduleNextRoll();
        }
    }

    @Override
    public void onPause() {
        cancelRoll();
    }

    @Override
    public void startLoading(boolean withLoading) {

    }

    @Override
    public void setVisibility(int visibility) {
        // rootLayout is null until initViews runs, and the inner root is kept in step with this
        // view.
        if (rootLayout != null) {
            rootLayout.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    @Override
    public void updateTitle(RCMainPageInfo headlineInfo) {
        this.headlineInfo = headlineInfo;
        updateBackground(headlineInfo);
    }

    private void updateBackground(RCMainPageInfo titleInfo) {
        // Only the first parsed color is used, as a solid fill with rounded corners; no parsed
        // color, or no info, falls back to the default background drawable.
        ArrayList<Integer> colors = titleInfo == null ? null : HealthUtil.parseColorList(titleInfo.boothContent);
        if (colors != null && colors.size() > 0) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(colors.get(0));
            gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.health_home_page_headline_notice_bg_radius));
            gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
            contentView.setBackground(gradientDrawable);
        } else {
            contentView.setBackgroundResource(R.drawable.home_page_headline_bg);
        }
    }

    @Override
    public void onViewVisible() {
        // Reports only a bound, non-null showcase whose position has not been reported yet for
        // this data set.
        if (-1 != currentPosition && currentShowcase != null && !exposedPositions.contains(currentPosition)) {
            exposedPositions.add(currentPosition);
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Converts to 1-based: position 0 is sent as index 1 with the spm ending ".1", which
            // matches the click events.
            map.put("index", currentPosition + 1);
            map.put("title", currentShowcase.title);
            map.put("name", getBusinessName(currentShowcase));
            String showcaseCode = "MP122";
            if (!TextUtils.isEmpty(currentShowcase.adCode)) {
                showcaseCode = currentShowcase.adCode;
            }
            map.put("code",showcaseCode);
            map.put("specificUserId",currentShowcase.specificUserId);
            String spmPrefix = this.spmPrefix + "." + (currentPosition + 1);
            Log.d("SPM","HomePageHeadlineNotice show pajk_healthy_revolve_headline_character_detail_exposure " + ",map:" + map.toString() + " ,spm:" + spmPrefix);
            // Queued through the buffer manager instead of being uploaded immediately, unlike
            // clicks.
            BufferEventManager.getInstance().addEvent("pajk_healthy_revolve_headline_character_detail_exposure", null, map, spmPrefix);
        }
    }

    /**
     * Returns the value of the first extend field keyed business_name, or "" when there is no such
     * field or its value is null.
     */
    private String getBusinessName(RCShowcase showcase) {
        if (showcase != null && showcase.extendFieldInfos != null) {
            for (RCExtendFieldInfo info : showcase.extendFieldInfos) {
                if (info != null && "business_name".equals(info.key)) {
                    return info.value == null ? "" : info.value;
                }
            }
        }
        return "";
    }

    @Override
    public boolean isPartialVisibleAllowed() {
        return true;
    }

}
