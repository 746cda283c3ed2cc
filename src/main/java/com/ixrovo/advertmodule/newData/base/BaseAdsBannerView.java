/*
 * Shows an ad booth as an auto-playing image carousel sized from the screen width, and reports
 * each frame's exposure and click once per creative. setADData copies the creatives into mRCBooth
 * and hands them to the Banner built in initView. Page changes, layout passes and the
 * auto-exposure service all call onEventShowByFrames, which reports only while the view is within
 * its scrolling ancestor's visible range. Auto-play starts on attach and when the owning activity
 * resumes. It stops on detach, on pause and whenever new data arrives. The scrolling ancestor used
 * for the on-screen check is found lazily in startWork and stopWork.
 */
package com.ixrovo.advertmodule.newData.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.ui.newbanner.Banner;
import com.ixrovo.advertmodule.ui.newbanner.OnBannerListener;
import com.ixrovo.advertmodule.util.ADUtils;
import com.ixrovo.healthmodulebridge.ExposureInterface.AutoExposureListener;
import com.ixrovo.healthmodulebridge.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public abstract  class BaseAdsBannerView extends BaseAdsView {
    /**
     * Width-to-height ratio used when no specific height is given: a 1080 px wide screen gives a
     * banner 1080 / 4.2 = 257 px tall.
     */
    private final static float DEFAULT_SCALE = 4.2f;
    /**
     * Default delay between carousel pages, in milliseconds.
     */
    private final static int DEFAULT_TIME = 5000;

    // banner宽度(屏幕宽度)
    private int bannerWidth;
    // banner总高度
    private int bannerHeight;

    private Banner banner;

    /**
     * 当前界面显示的商品坑位信息
     */
    protected List<ADNewModel.Api_ADROUTER_Creative> mRCBooth = new ArrayList<>();

    /**
     * Application-wide callbacks; they react only to activities whose simple class name matches
     * mActivityName, compared case-insensitively.
     */
    private Application.ActivityLifecycleCallbacks mCallBacks;
    private String mActivityName;

    public BaseAdsBannerView(Context context) {
        this(context, null);
    }

    public BaseAdsBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAdsBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lifecycle callbacks are registered only when the view is created with an Activity
        // context; otherwise auto-play follows attach and detach alone.
        if (context instanceof Activity) {
            mActivityName = ((Activity) context).getClass().getSimpleName();
            // mADContext is the application context set by the super constructor, so the callbacks
            // see every activity and filter by name.
            if (mADContext instanceof Application) {
                mCallBacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        if (activity.getClass().getSimpleName().equalsIgnoreCase(mActivityName)) {
                            startWork();
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        if (activity.getClass().getSimpleName().equalsIgnoreCase(mActivityName)) {
                            stopWork();
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Unregisters when the matching activity is destroyed, so the callbacks
                        // stop firing for later screens.
                        if (activity.getClass().getSimpleName().equalsIgnoreCase(mActivityName)) {
                            if (mADContext instanceof Application) {
                                ((Application) mADContext)
                                        .unregisterActivityLifecycleCallbacks(mCallBacks);
                            }
                        }
                    }
                };
                ((Application) mADContext).registerActivityLifecycleCallbacks(mCallBacks);
            }
        }
        // Each auto-exposure event re-checks the frame currently shown, not the one last reported.
        ServiceManager.get().getAutoExposureService().register(this, new AutoExposureListener() {
            @Override
            public void event() {
                onEventShowByFrames(mCurrentPosition);
            }
        });
    }


    /**
     * easy to extend
     */
    protected int getDefaultImageId() {
        return mDefaultImg;
    }

    @Override
    protected boolean setADData(ADNewModel.Api_ADROUTER_AdMatched adMatched, boolean needRefresh) {
        // Auto-play stops first. With at least one creative, the list is replaced and shown;
        // otherwise the view is hidden and collapsed to zero height while the old list stays.
        stopWork();
        if (adMatched != null && adMatched.creatives != null && adMatched.creatives.size() >= 1) {
            mRCBooth.clear();
            mRCBooth.addAll(adMatched.creatives);
            banner.setData(mRCBooth);
            setVisibility(View.VISIBLE);
            return true;
        }
        setVisibility(View.GONE);
        return false;
    }


    @Override
    protected View initView() {
        // Runs from the BaseAdsView constructor, before this class's field initializers, so
        // overrides of getSpecificHeight, getScaleValue and getTime must not rely on subclass
        // fields.
        bannerWidth = mADContext.getResources().getDisplayMetrics().widthPixels;
        // A positive specific height wins; otherwise, for example, 720 px / 4.2 gives 171 px after
        // truncation.
        bannerHeight = (getSpecificHeight() > 0) ? getSpecificHeight() : (int) (bannerWidth / getScaleValue());

        banner = new Banner(mADContext);
        banner.setBannerSize(bannerWidth, bannerHeight);
        banner.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        banner.setDelayTime(getTime())
                .setDefaultImage(getDefaultImageId())
                .setAutoPlay(true)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void onBannerClick(int position) {
                        // Reports the click once through onEventClick, then refills the event
                        // model with this creative so baseClick opens this frame's landing page
                        // even when the click was already reported.
                        if (!isPositionLegal(position)) {
                            return;
                        }
                        onEventClick(position);
                        if (isPositionLegal(position)) {
                            ADNewModel.Api_ADROUTER_Creative creative = mRCBooth.get(position);
                            if (creative == null) {
                                return;
                            }
                            fillEventModel(creative, position, true);
                        }
                        baseClick();
                    }
                })
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // mCurrentPosition is kept for later exposure checks from onLayout and the
                        // auto-exposure service. mLastPosition starts at 0, so reselecting the
                        // first frame is not resent from here.
                        mCurrentPosition = position;
                        if (isPositionLegal(position) && mLastPosition != position) {
                            onEventShowByFrames(position);
                            mLastPosition = position;
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });


        return banner;
    }

    // 隐藏Banner,顺带高度设为0
    private void setBannerHeight(boolean gone) {
        // Layout params are null until the view has a parent; height cannot be changed before
        // that.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            return;
        }

        params.height = gone ? 0 : bannerHeight;
        setLayoutParams(params);
    }

    /**
     * @return 指定Banner的宽高比, 各个子类去重写
     */
    protected Float getScaleValue() {
        return DEFAULT_SCALE;
    }

    /**
     * 自行设置banner高度
     */
    protected int getSpecificHeight() {
        return 0;
    }

    /**
     * banner轮播进行滚动的间隔时间,单位毫秒
     */
    protected int getTime() {
        return DEFAULT_TIME;
    }

    /**
     * @param time 时间ms
     */
    public void setInterval(int time) {
        // Zero or negative intervals are ignored and the current delay stays; before initView the
        // banner is null and nothing changes.
        if (time <= 0) {
            return;
        }

        if (banner != null) {
            banner.setDelayTime(time);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        startWork();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopWork();
        super.onDetachedFromWindow();
    }

    // 停止Banner的自动滚动
    protected void stopWork() {
        if (null != banner) banner.stopAutoPlay();
        // The ancestor is cached once; if the view later moves under another parent, the old value
        // is kept.
        if (parent == null) {
            parent = getViewParent(this);
        }
    }

    // 开始Banner的自动滚动
    protected void startWork() {
        if (null != banner) banner.startAutoPlay();
        if (parent == null) {
            parent = getViewParent(this);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The inner banner gets the same visibility. Any state other than VISIBLE also sets this
        // view's height to 0.
        if (banner != null) {
            banner.setVisibility(visibility);
        }

        // Invisible时需要隐藏起来,不能占位
        setBannerHeight(visibility != VISIBLE);

        super.setVisibility(visibility);
    }

    /**
     * 获取父容器RecyclerView/AbsListView/ScrollView
     */
    protected View getViewParent(ViewGroup view) {
        // Walks up recursively and returns the first RecyclerView, AbsListView or ScrollView
        // ancestor, or null when the chain ends first.
        if (view != null) {
            ViewParent parent = view.getParent();
            if (null != parent) {
                if (parent instanceof RecyclerView
                        || parent instanceof AbsListView
                        || parent instanceof ScrollView) {
                    return (View) parent;
                } else {
                    if (parent instanceof ViewGroup) {
                        return getViewParent((ViewGroup) parent);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 上一步显示图片position，防止重复发送展现埋点
     */
    private int mLastPosition = 0;
    /**
     * 当前显示图片的position
     */
    private int mCurrentPosition = 0;

    private boolean isPositionLegal(int position) {
        // Accepts only 0 to size - 1; every position fails while the list is empty.
        return mRCBooth != null && mRCBooth.size() > 0 && position >= 0 && position < mRCBooth.size();
    }

    /**
     * Banner点击事件
     */
    private void onEventClick(int position) {
        if (!isPositionLegal(position)) {
            return;
        }

        // 点击事件
        bannerEvent(position, true);
    }

    /**
     * 广告曝光事件
     * 多帧数据的广告类型使用此方法上报
     */
    protected void onEventShowByFrames(int position) {

        // Exposure is reported only when the on-screen check against the cached scrolling ancestor
        // passes.
        if (!ADUtils.isViewOnScreenRange(this, parent)) return;
        // Banner曝光事件
        bannerEvent(position, false);
    }

    /**
     * 广告曝光事件
     * 单帧数据的广告类型使用此方法上报
     */
    protected void onEventShowByOneFrame(int position) {
        // 只上报第一帧
        if (position == 0) {
            // Frames after the first are never reported through this path.
            onEventShowByFrames(0);
        }
    }

    /**
     * Banner事件
     */
    protected void bannerEvent(int position, boolean isClick) {
        // The isClicked and isShowed flags live on the creative objects, so each object is
        // reported at most once per kind for as long as it is reused.
        if (!isPositionLegal(position)) {
            return;
        }
        ADNewModel.Api_ADROUTER_Creative creative = mRCBooth.get(position);
        if (creative == null) {
            return;
        }
        if (isClick) {    // 点击事件
            if (creative.isClicked) {
                return;
            }
            // The flag is set only after sending, so fillEventModel copies the state from before
            // this report.
            baseClickEvent(creative, position);
            creative.isClicked = true;
        } else { // 显示事件
            if (creative.isShowed) {
                return;
            }
            baseShowEvent(creative, position);
            creative.isShowed = true;
        }
    }

    /**
     * 上报第一帧的曝光事件
     */
    protected void onEventShowByDrugStartup() {
        // Reports frame 0 directly, skipping the on-screen check in onEventShowByFrames.
        int shownPosition = 0;

        bannerEvent(shownPosition, false);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only when laid out at full banner height, not collapsed to 0 by setVisibility, is the
        // current frame's exposure checked.
        if (getHeight() >= bannerHeight) {
            onEventShowByFrames(mCurrentPosition);
        }
    }
}
