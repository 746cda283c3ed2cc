/*
 * Shows a home-page task card: a top picture, a live countdown, a task icon with titles and one
 * action button, and a clickable detail picture. Content arrives as an
 * Api_PROMOTION_HomePageBannerVO, either from getStartLoadingData in startLoading or from
 * subclasses, and is posted through a NoLeakHandler so setContent runs inside handleMessage. The
 * same handler drives a one-second countdown chain that runs only while resumed and stops once
 * expiredTime has passed. An expired countdown asks the subclass to fetch again through
 * requestData. Taps and exposures are reported with the current taskData and pageInfo fields.
 */
package com.pingan.papd.health.homepage.widget.healthmallnewusertask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.healthmodulebridge.ExposureInterface.AutoExposureListener;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.homepage.model.Api_PROMOTION_HomePageBannerVO;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;
import com.pingan.papd.utils.AutoExposureUtil;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.papd.utils.bufferevent.BufferEventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract card widget whose subclasses supply data through requestData and getStartLoadingData;
 * it also acts as the callback of its own NoLeakHandler and as a home-page widget with lifecycle
 * and title hooks.
 */
public abstract class NewUserTaskView extends FrameLayout implements NoLeakHandler.HandlerCallback, HealthBaseWidgetInterface, HealthWidgetTitleInterface {

    // 是否是回归用户
    private static final String BACK_USER = "回归任务";
    /**
     * Message carrying an Api_PROMOTION_HomePageBannerVO in obj; handleMessage ignores it when obj
     * is any other type or null.
     */
    private static final int MSG_SET_CONTENT = 0;
    /**
     * Self-rescheduling tick; at most one is pending because updateCountDown removes it before
     * sending it again.
     */
    private static final int MSG_COUNTDOWN = 1;
    private static final long COUNTDOWN_INTERVAL = 1000L;
    // 倒计时最多显示 9天23时59分59秒
    private static final long MAX_COUNTDOWN_TIME = 863999000L;

    /**
     * Cleared by onPause and set by onResume; while false updateCountDown neither redraws nor
     * reschedules, so the tick chain ends.
     */
    private boolean resumed = true;
    private boolean loadingFlag = false;
    private boolean visibleFlag = false;
    /**
     * Makes the whole-card exposure event fire once; setContent resets it so each newly applied
     * content can be reported again.
     */
    private boolean exposed;
    private RCMainPageInfo pageInfo;

    // 埋点数据记录
    private Api_PROMOTION_HomePageBannerVO taskData;
    /**
     * Event ids already reported by reportExposure; nothing in this class clears it, so each id is
     * reported at most once per instance.
     */
    private ArrayList<Integer> exposedEvents = new ArrayList<>();

    /**
     * Pixel sizes below are filled by init and computeSizes and then only read.
     */
    private int countDownTextSize;
    private int horizontalMargin;
    private int verticalMargin;
    private int horizontalPadding;
    private int contentPadding;
    private int iconSize;
    private int smallPadding;
    private int screenWidth;

    private NoLeakHandler handler;
    private View rootView;
    private ImageView topPic;
    private TagMixedTextView countDown;
    private LinearLayout contentLayout;
    private ImageView topIcon;
    private TextView topTitle;
    private TextView subTitle;
    private TextView doneButton;
    private TextView undoneButton;
    private LinearLayout bottomLayout;
    private ImageView bottomPic;

    /**
     * "WxH" strings passed to ImageUtils.getThumbnailFullPath to request thumbnails sized for this
     * card.
     */
    private String bgImageSize = "";
    private String detailsImageSize = "";
    private String iconImageSize = "";
    /**
     * Pixel height given to bottomPic so the view matches the requested detail thumbnail.
     */
    private int detailsHeight = 0;
    /**
     * Epoch milliseconds parsed in setContent; it starts at 0, and a failed parse keeps the
     * previous value.
     */
    private long expiredTime;

    /**
     * Called by onResume, and by the countdown when it finds expiredTime reached while asked to
     * refresh.
     */
    public abstract void requestData();
    /**
     * May return null, in which case startLoading does nothing.
     */
    public abstract Api_PROMOTION_HomePageBannerVO getStartLoadingData();

    /**
     * init must run first: it creates the handler and assigns doneButton, undoneButton and
     * bottomLayout, which are registered for exposure below.
     */
    public NewUserTaskView(@NonNull Context context) {
        super(context);
        PajkLogger.debug("NewUserTaskView init");
        init(context);
        // Whole-card exposure; the exposed flag drops repeats until setContent resets it.
        AutoExposureUtil.registerExposure(this, new AutoExposureListener() {
            @Override public void event() {
                if (exposed) return;
                exposed = true;
                HashMap<String, Object> params = new HashMap<>();
                if (taskData != null) {
                    params.put("taskTitle", taskData.taskTitle);
                    params.put("floorTitle", taskData.floorTitle);
                }
                if (pageInfo != null) {
                    params.put("code", pageInfo.adCode);
                    params.put("specificUserId", pageInfo.specificUserId);
                }
                BufferEventManager.getInstance().addEvent("pajk_healthy_revolve_newuser_task_exposure", null, params);
            }
        });
        // Both buttons share EVENT_ID_VIEW_TASK, so whichever is exposed first reports and the
        // other is suppressed by exposedEvents.
        AutoExposureUtil.registerExposure(doneButton, () -> reportExposure(EVENT_ID_VIEW_TASK));
        AutoExposureUtil.registerExposure(undoneButton, () -> reportExposure(EVENT_ID_VIEW_TASK));
        AutoExposureUtil.registerExposure(bottomLayout, () -> reportExposure(EVENT_ID_VIEW_DETAIL));
    }

    private void init(Context context) {
        handler = new NoLeakHandler(this);

        // These dimensions and the screen width must be read before computeSizes, which derives
        // every other size from them.
        horizontalPadding = context.getResources().getDimensionPixelOffset(R.dimen.new_task_dp_12dp);
        contentPadding = context.getResources().getDimensionPixelOffset(R.dimen.new_task_dp_15dp);
        smallPadding = context.getResources().getDimensionPixelOffset(R.dimen.new_task_dp_8dp);
        iconSize = context.getResources().getDimensionPixelOffset(R.dimen.new_task_dp_20dp);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        computeSizes();

        // Inflated without attaching so it can be added at 148 with an explicit width equal to the
        // screen width.
        rootView = LayoutInflater.from(context).inflate(R.layout.healt_home_page_new_user_task, this, false);
        topPic = (ImageView) rootView.findViewById(R.id.iv_new_task_top_pic);
        countDown = (TagMixedTextView) rootView.findViewById(R.id.tv_new_task_count_down);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
        topIcon = (ImageView) rootView.findViewById(R.id.iv_new_task_content_top);
        topTitle = (TextView) rootView.findViewById(R.id.tv_new_task_content_top_title);
        subTitle = (TextView) rootView.findViewById(R.id.tv_new_task_content_top_subtitle);
        doneButton = (TextView) rootView.findViewById(R.id.tv_new_task_content_top_done);
        undoneButton = (TextView) rootView.findViewById(R.id.tv_new_task_content_top_undone);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_new_task_content_bottom);
        bottomPic = (ImageView) rootView.findViewById(R.id.iv_new_task_content_bottom_pic);
        // Fixes the detail picture height to detailsHeight computed above, keeping its aspect
        // equal to the requested thumbnail.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomPic.getLayoutParams();
        if (params != null) {
            params.height = detailsHeight;
        }
        bottomPic.setLayoutParams(params);

        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT);
        addView(rootView, rootParams);
        // Starts hidden; only setContent makes the card visible.
        setVisibility(GONE);
    }

    /**
     * 计算尺寸
     */
    private void computeSizes() {
        // Example, assuming 1080 px screen, 36 px horizontalPadding, 24 px smallPadding, 45 px
        // contentPadding and 60 px iconSize: width is 1008, bgImageSize "1008x729", detail width
        // 1008-48-90 = 870, detailsHeight 870*220/610 = 313, iconImageSize "60x60".
        int width = screenWidth - horizontalPadding * 2;
        iconImageSize = iconSize + "x" + iconSize;
        // Background height keeps a 254:351 ratio to width; integer division truncates, so
        // 256032/351 gives 729.
        bgImageSize = width + "x" + (width * 254 / 351);
        detailsHeight = (width - smallPadding * 2 - contentPadding * 2) * 220 / 610;
        detailsImageSize = (width - smallPadding * 2 - contentPadding * 2) + "x" + detailsHeight;
        // Margins and text size scale with screen width against a 375 base and truncate: at 1080
        // px this gives 5, 11 and 17.
        horizontalMargin = screenWidth * 2 / 375;
        verticalMargin = screenWidth * 4 / 375;
        countDownTextSize = screenWidth * 6 / 375;
    }

    @Override
    public void startLoading(boolean isRefresh) {
        // A refresh leaves the card untouched; only the first load takes the subclass's start
        // data.
        if (!isRefresh) {
            Api_PROMOTION_HomePageBannerVO data = getStartLoadingData();
            if(data != null) {
                // taskData is stored at once so event parameters use it, while the views update
                // later when the handler delivers the message.
                taskData = data;
                handler.obtainMessage(MSG_SET_CONTENT, data).sendToTarget();
            }
        }
    }

    @Override
    public void setBoothData(List<RCBooth> items, boolean isRefresh) {
        // ignore booth data;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_SET_CONTENT:
                // The instanceof test also drops a null obj, so setContent's null branch is not
                // reached from this path.
                if (message.obj instanceof Api_PROMOTION_HomePageBannerVO) {
                    setContent((Api_PROMOTION_HomePageBannerVO) message.obj);
                }
                break;

            case MSG_COUNTDOWN:
                // Ticks pass true, so a tick that finds the task expired triggers requestData.
                updateCountDown(true);
                break;

            default:
                break;
        }
    }

    private void setContent(Api_PROMOTION_HomePageBannerVO data) {
        // A null task hides the whole card, including rootView through the setVisibility override.
        if (data == null) {
            setVisibility(GONE);
            return;
        }

        // New content may be exposed again as a fresh card.
        exposed = false;

        // Logging is wrapped so a serialization failure cannot stop the card from being filled.
        try {
            PajkLogger.debug("Api_PROMOTION_HomePageBannerVO:" + JSON.toJSONString(data));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 回归用户和新用户要区别对待
        int backUserBg = R.drawable.new_task_top_new;
        // Comparing from the constant side keeps a null floorTitle safe; only a matching title
        // switches to the alternate top drawable.
        if (BACK_USER.equalsIgnoreCase(data.floorTitle)) {
            // 回归用户
            backUserBg = R.drawable.new_task_top_back;
        }

        // 顶部背景图
        if (TextUtils.isEmpty(data.floorTitleTFSKey)) {
            // With no image key the chosen drawable is shown; with a key it is passed to the
            // loader as its default resource.
            topPic.setImageResource(backUserBg);
        } else {
            String topPicFullPath = ImageUtils.getThumbnailFullPath(data.floorTitleTFSKey, "");
            ImageLoaderUtil.loadImage(getContext(), topPic, topPicFullPath, backUserBg);
        }
        // 底部背景图
        if (TextUtils.isEmpty(data.floorBgImgTFSKey)) {
            // The content area is a layout background rather than an ImageView, so the bitmap is
            // applied through a listener, and failure or cancellation fall back to the same
            // drawable as an empty key.
            contentLayout.setBackgroundResource(R.drawable.new_task_bg_img);
        } else {
            String contentBgPath = ImageUtils.getThumbnailFullPath(data.floorBgImgTFSKey, bgImageSize);
            ImageLoaderUtil.loadImageListener(new SimpleImageLoadingListener() {
                @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    contentLayout.setBackgroundResource(R.drawable.new_task_bg_img);
                }
                @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    contentLayout.setBackground(new BitmapDrawable(getResources(), loadedImage));
                }
                @Override public void onLoadingCancelled(String imageUri, View view) {
                    contentLayout.setBackgroundResource(R.drawable.new_task_bg_img);
                }
            }, contentBgPath, getContext());
        }

        // 倒计时结束时间(毫秒)
        try {
            // A null or non-numeric value throws, is caught, and leaves the old expiredTime; from
            // a fresh instance that is 0, which hides the card below.
            expiredTime = Long.parseLong(data.expiredTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 如果结束时间到了,隐藏控件
        long currentTime = System.currentTimeMillis();
        // An already expired task hides the card and returns before the other views are touched,
        // so they keep any earlier content.
        if (expiredTime <= currentTime) {
            PajkLogger.info("finalExpiredTime:" + expiredTime + " < currentTime:" + currentTime + " ," +
                    "next action:setVisibility(GONE);");
            setVisibility(GONE);
            return;
        }

        // 开始倒计时
        updateCountDown(true);

        // 上栏内容
        if (TextUtils.isEmpty(data.taskIconTFSkey)) {
            // No icon key hides the icon; with a key it stays in its current state until the load
            // completes or fails.
            topIcon.setBackgroundResource(R.color.health_home_widget_default_color);
            topIcon.setVisibility(GONE);
        } else {
            String iconPath = ImageUtils.getThumbnailFullPath(data.taskIconTFSkey, iconImageSize);
            ImageLoaderUtil.loadImageListener(new SimpleImageLoadingListener() {
                @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    topIcon.setVisibility(GONE);
                }
                @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    topIcon.setVisibility(VISIBLE);
                    topIcon.setBackground(new BitmapDrawable(getResources(), loadedImage));
                }
                @Override public void onLoadingCancelled(String imageUri, View view) {
                    topIcon.setVisibility(GONE);
                }
            }, iconPath, getContext());
        }
        // Empty titles leave whatever text was set before, so old text can survive a content
        // change.
        if (!TextUtils.isEmpty(data.taskTitle)) {
            topTitle.setText(data.taskTitle);
        }
        if (!TextUtils.isEmpty(data.taskSubTitle)) {
            subTitle.setText(data.taskSubTitle);
        }
        // Status "10" shows doneButton, "40" shows undoneButton, and any other status or an empty
        // button text hides both; the opposite button is always hidden and its listener cleared.
        if ("10".equalsIgnoreCase(data.status) && !TextUtils.isEmpty(data.taskButtonText)) {
            undoneButton.setVisibility(GONE);
            undoneButton.setOnClickListener(null);
            doneButton.setVisibility(VISIBLE);
            doneButton.setText(data.taskButtonText);
            if (!TextUtils.isEmpty(data.taskAction)) {
                // Taps read taskData and pageInfo when the tap happens, not when the listener was
                // set.
                doneButton.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View view) {
                        HashMap<String, Object> eventParams = new HashMap<>();

                        // 有任务数据时一并上报
                        if(taskData != null) {
                            eventParams.put("taskTitle", taskData.taskTitle);
                            eventParams.put("floorTitle", taskData.floorTitle);
                        }
                        // This call receives the map before the page fields are put in, so only
                        // the uploaded manual event below carries code and specificUserId.
                        EventHelper.onEvent(getContext(), "pajk_healthy_revolve_newuser_task_finish_click", eventParams);
                        if (pageInfo != null) {
                            eventParams.put("code", pageInfo.adCode);
                            eventParams.put("specificUserId", pageInfo.specificUserId);
                        }
                        ManualEventInfo eventInfo = new ManualEventInfo.Builder()
                                .putAllParams(eventParams)
                                .setTime(System.currentTimeMillis())
                                .setEventName("pajk_healthy_revolve_newuser_task_button_click")
                                .setSpmPrefix("app.hthmain.newuser_task-task.1")
                                .build();
                        ManualEventHelper.uploadManualEvent(getContext(), eventInfo);
                        SchemeUtil.openScheme(null, getContext(), data.taskAction);
                    }
                });

                // 添加右侧箭头
                Drawable rightDrawable = getContext().getResources().getDrawable(R.drawable.new_task_arrows);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                doneButton.setCompoundDrawables(null, null, rightDrawable, null);
            } else {
                // Clears the previous action and arrow so a card refilled with new data keeps no
                // stale tap target.
                doneButton.setOnClickListener(null);
                doneButton.setCompoundDrawables(null, null, null, null);
            }
        } else if ("40".equalsIgnoreCase(data.status) && !TextUtils.isEmpty(data.taskButtonText)) {
            doneButton.setVisibility(GONE);
            doneButton.setOnClickListener(null);
            undoneButton.setVisibility(VISIBLE);
            undoneButton.setText(data.taskButtonText);
            if (!TextUtils.isEmpty(data.taskAction)) {
                // Same reporting flow as the done button, with the event name used for both calls;
                // no arrow is set on this button.
                undoneButton.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View view) {
                        HashMap<String, Object> eventParams = new HashMap<>();

                        // 有任务数据时一并上报
                        if (taskData != null) {
                            eventParams.put("taskTitle", taskData.taskTitle);
                            eventParams.put("floorTitle", taskData.floorTitle);
                        }
                        EventHelper.onEvent(getContext(), "pajk_healthy_revolve_newuser_task_button_click", eventParams);
                        if (pageInfo != null) {
                            eventParams.put("code", pageInfo.adCode);
                            eventParams.put("specificUserId", pageInfo.specificUserId);
                        }
                        ManualEventInfo eventInfo = new ManualEventInfo.Builder()
                                .putAllParams(eventParams)
                                .setTime(System.currentTimeMillis())
                                .setEventName("pajk_healthy_revolve_newuser_task_button_click")
                                .setSpmPrefix("app.hthmain.newuser_task-task.1")
                                .build();
                        ManualEventHelper.uploadManualEvent(getContext(), eventInfo);
                        SchemeUtil.openScheme(null, getContext(), data.taskAction);
                    }
                });
            } else {
                undoneButton.setOnClickListener(null);
            }
        } else {
            // No usable status or text: both buttons are hidden and made inert.
            undoneButton.setVisibility(GONE);
            undoneButton.setOnClickListener(null);
            doneButton.setVisibility(GONE);
            doneButton.setOnClickListener(null);
        }

        // 下部信息详情
        if (TextUtils.isEmpty(data.taskDetailsTFSkey)) {
            // No detail key shows the default color; with a key that color is passed to the loader
            // as its default.
            bottomPic.setImageResource(R.color.health_home_widget_default_color);
        } else {
            String contentPicPath = ImageUtils.getThumbnailFullPath(data.taskDetailsTFSkey, detailsImageSize);
            ImageLoaderUtil.loadImage(getContext(), bottomPic, contentPicPath, R.color.health_home_widget_default_color);
        }
        // The detail area is clickable only when it has an action; otherwise the earlier listener
        // is removed.
        if (!TextUtils.isEmpty(data.taskDetailsAction)) {
            bottomLayout.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    HashMap<String, Object> eventParams = new HashMap<>();

                    // 有任务数据时一并上报
                    if (taskData != null) {
                        eventParams.put("taskTitle", taskData.taskTitle);
                        eventParams.put("floorTitle", taskData.floorTitle);
                    }
                    EventHelper.onEvent(getContext(), "pajk_healthy_revolve_newuser_task_picture_click", eventParams);
                    if (pageInfo != null) {
                        eventParams.put("code", pageInfo.adCode);
                        eventParams.put("specificUserId", pageInfo.specificUserId);
                    }
                    ManualEventInfo eventInfo = new ManualEventInfo.Builder()
                            .putAllParams(eventParams)
                            .setTime(System.currentTimeMillis())
                            .setEventName("pajk_healthy_revolve_newuser_task_picture_click")
                            .setSpmPrefix("app.hthmain.newuser_task-picture.1")
                            .build();
                    ManualEventHelper.uploadManualEvent(getContext(), eventInfo);
                    SchemeUtil.openScheme(null, getContext(), data.taskDetailsAction);
                }
            });
        } else {
            bottomLayout.setOnClickListener(null);
        }

        // Reached only when the data is present and not yet expired.
        setVisibility(VISIBLE);
    }

    /**
     * 倒计时
     * @param needRequestDataIfDataExpired
     */
    private void updateCountDown(boolean needRequestDataIfDataExpired) {
        // Returning here without rescheduling is what ends the tick chain while paused; onResume
        // starts it again.
        if (!resumed) return;

        countDown.setHorizontalMargin(horizontalMargin);
        countDown.setVerticalMargin(verticalMargin);
        // The whole label list is rebuilt each tick, so every digit cell is refreshed together.
        countDown.setData(buildCountDownModels(needRequestDataIfDataExpired));

        long currentTime = System.currentTimeMillis();
        // Once expired no tick is scheduled, so the expired branch and its requestData run at most
        // once per chain.
        if (expiredTime > currentTime) {
            handler.removeMessages(MSG_COUNTDOWN);
            handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, COUNTDOWN_INTERVAL);
        }
    }

    /**
     * 把需要展示的时间填充进列表
     * @param needRequestDataIfDataExpired
     * @return
     */
    private ArrayList<TagMixedTvModel> buildCountDownModels(boolean needRequestDataIfDataExpired) {
        long restDays = 0;
        long restHourTen = 0;
        long restHourUnit = 0;
        long restMinTen = 0;
        long restMinUnit = 0;
        long restSecTen = 0;
        long restSecUnit = 0;
        long currentTime = System.currentTimeMillis();
        // An expired task shows all zeros, and fetches again only when the caller asked for it.
        if (expiredTime <= currentTime) {
            // 需要请求后台获取最新的配置信息
            if (needRequestDataIfDataExpired) {
                requestData();
            }
            // 倒计时已结束,数据默认填充0
            PajkLogger.info("finalExpiredTime:" + expiredTime + " < currentTime:" + currentTime + " ," +
                    "next action:request api ,NeedRequestDataIfDataExpired:" + needRequestDataIfDataExpired);
        } else {
            // 计算剩余的时间
            long restTime = expiredTime - currentTime;
            // Clamping also keeps restDays at most 9, so the day value always fits one cell.
            if (restTime > MAX_COUNTDOWN_TIME) {
                // 超出可显示范围时固定显示 9天23时59分59秒
                restDays = 9;
                restHourTen = 2;
                restHourUnit = 3;
                restMinTen = 5;
                restMinUnit = 9;
                restSecTen = 5;
                restSecUnit = 9;
            } else {
                // Example: restTime 93,784,000 gives 1 day, leaving 7,384,000; that is 2 hours
                // (digits 0 and 2), leaving 184,000; that is 3 minutes (0 and 3), leaving 4,000,
                // or 4 seconds (0 and 4).
                long day = 1000 * 60 * 60 * 24;
                long hour = 1000 * 60 * 60;
                long min = 1000 * 60;
                long sec = 1000;
                restDays = restTime / day;
                restTime -= day * restDays;
                // Each unit is split into tens and units digits so every digit gets its own black
                // cell.
                restHourTen = restTime / hour / 10;
                restHourUnit = restTime / hour - restHourTen * 10;
                restTime -= hour * (restTime / hour);
                restMinTen = restTime / min / 10;
                restMinUnit = restTime / min - restMinTen * 10;
                restTime -= min * (restTime / min);
                restSecTen = restTime / sec / 10;
                restSecUnit = restTime / sec - restSecTen * 10;
            }
        }

        // Order matters: a leading label, then the day cell and its unit character, then two cells
        // each for hours, minutes and seconds, each pair followed by its unit character.
        ArrayList<TagMixedTvModel> arrayList = new ArrayList<>();
        arrayList.add(TagMixedTvModel.create("距离结束还剩"));
        arrayList.add(TagMixedTvModel.create(String.valueOf(restDays)).setBackgroundColor(Color.BLACK).setTextColor(Color.WHITE).setTextSize(countDownTextSize));
        arrayList.add(TagMixedTvModel.create("天"));
        arrayList.add(TagMixedTvModel.create(String.valueOf(restHourTen)).setBackgroundColor(Color.BLACK).setTextColor(Color.WHITE).setTextSize(countDownTextSize));
        arrayList.add(TagMixedTvModel.create(String.valueOf(restHourUnit)).setBackgroundColor(Color.BLACK).setTextColor(Color.WHITE).setTextSize(countDownTextSize));
        arrayList.add(TagMixedTvModel.create("时"));
        arrayList.add(TagMixedTvModel.create(String.valueOf(restMinTen)).setBackgroundColor(Color.BLACK).setTextColor(Color.WHITE).setTextSize(countDownTextSize));
        arrayList.add(TagMixedTvModel.create(String.valueOf(restMinUnit)).setBackgroundColor(Color.BLACK).setTextColor(Color.WHITE).setTextSize(countDownTextSize));
        arrayList.add(TagMixedTvModel.create("分"));
        arrayList.add(TagMixedTvModel.create(String.valueOf(restSecTen)).setBackgroundColor(Color.BLACK).setTextColor(Color.WHITE).setTextSize(countDownTextSize));
        arrayList.add(TagMixedTvModel.create(String.valueOf(restSecUnit)).setBackgroundColor(Color.BLACK).setTextColor(Color.WHITE).setTextSize(countDownTextSize));
        arrayList.add(TagMixedTvModel.create("秒"));
        return arrayList;
    }

    @Override
    public void setVisibility(int visibility) {
        PajkLogger.debug("NewUserTaskView setVisibility " + visibility);

        // rootView is hidden and shown together with the frame; the null check covers any call
        // arriving before init has inflated it.
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    @Override
    public void onResume() {
        PajkLogger.debug("NewUserTaskView onResume");
        resumed = true;
        // Passing false afterwards keeps an expired countdown from firing a second request right
        // after this one.
        requestData();
        updateCountDown(false);
    }

    @Override
    public void onPause() {
        PajkLogger.debug("NewUserTaskView onPause");
        // A tick already pending is still delivered, but updateCountDown then returns and the
        // chain stops.
        resumed = false;
    }

    @Override
    public void updateTitle(RCMainPageInfo pageInfo) {
        // Stored for later events only; each event reads pageInfo at the moment it is reported.
        this.pageInfo = pageInfo;
    }

    /**
     * 埋点上报
     * @param eventType 记录触发曝光的事件参数,进一步细分场景
     */
    private void reportExposure(int eventType) {
        // Dedupe by event id: once an id is in exposedEvents, later exposures of that id are
        // ignored.
        if (exposedEvents.contains(eventType)) return ;
        exposedEvents.add(eventType);
        HashMap<String, Object> params = new HashMap<>();
        if (taskData != null) {
            params.put("taskTitle", taskData.taskTitle);
            params.put("floorTitle", taskData.floorTitle);
        }
        if (pageInfo != null) {
            params.put("code", pageInfo.adCode);
            params.put("specificUserId", pageInfo.specificUserId);
        }

        // An id other than the two known ones reports with a null spm.
        String spm = null;
        switch (eventType) {
            case EVENT_ID_VIEW_DETAIL:
                // 底部图片的曝光
                spm = "app.hthmain.newuser_task-picture.1";
                break;
            case EVENT_ID_VIEW_TASK:
                // 任务按钮的曝光
                spm = "app.hthmain.newuser_task-task.1";
                break;
            default:
                break;
        }
        BufferEventManager.getInstance().addSpmEvent("pajk_healthy_revolve_newuser_task_exposure", null, params, spm);
    }
    /**
     * Used as keys in exposedEvents and to choose the spm in reportExposure; the two buttons share
     * the task id.
     */
    private static final int EVENT_ID_VIEW_DETAIL = 2;
    private static final int EVENT_ID_VIEW_TASK = 1;

}
