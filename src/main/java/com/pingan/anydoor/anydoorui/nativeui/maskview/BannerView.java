/*
 * Shows a full-width banner image pinned to the parent's bottom, times how long it stays and
 * reports show, click and end events through the SDK's analytics. A banner fetched from the server
 * is laid out one screen to the right and animated in, becoming clickable only when the animation
 * ends; a cached one sits in place and is clickable at once. show() arms a timer for the
 * server-given duration, after which the banner stores its last-shown date and slides left step by
 * step on the main-thread handler until it has left the screen and is removed. A click opens the
 * banner's web view and removes it at once.
 */
package com.pingan.anydoor.anydoorui.nativeui.maskview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pingan.anydoor.anydoorui.module.banner.ADBannerManager;
import com.pingan.anydoor.anydoorui.module.banner.model.BannerContent;
import com.pingan.anydoor.anydoorui.nativeui.UIManager;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.utils.ClickTimeSpanUtil;
import com.pingan.anydoor.sdk.common.utils.PluginFitUtils;
import com.pingan.anydoor.sdk.common.utils.ViewTools;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

public class BannerView extends ImageView {
    private static final String TAG = "b";

    private boolean animating = false;

    private int step;
    /**
     * Together with stepDelay from startSlide, the slide-out takes about 800 ms on any screen
     * width.
     */
    private final float stepPx = 20f;// 每次滑动步长，单位px
    private int stepDelay;// 延时时间，单位ms

    /**
     * Holds the start timestamp until recordEnd turns it into elapsed milliseconds.
     */
    private long showStartTime = 0;// 显示开始时间

    private int screenWidth = 0;

    /**
     * Must be set before the view is attached and laid out, since layout and onAttachedToWindow
     * read it.
     */
    private boolean fromCache = true;// 从本地缓存读取，非获取到服务器新的banner,默认为true

    private Handler handler;

    /**
     * Set by the slide-in animation's end or on attach, cleared by startSlide, and read by the
     * click handler.
     */
    private volatile boolean clickEnabled = false;// 滑动完毕后才可以被点击选中

    public void setIsFromCache(boolean isFromCache){
        this.fromCache = isFromCache;
    }

    @SuppressWarnings("deprecation")
    public BannerView(Context context){
        super(context);
        // Main looper, so finishRunnable and slideRunnable run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        initLayout();
        initClickListener();
        ADBannerManager.getInstance().bannerHide();
        screenWidth = ViewTools.getScreenWidth(getContext());
    }

    /**
     * Returns milliseconds: the server value in seconds if it is between 1 and 599, otherwise 3;
     * any exception in the lookup chain also yields 3. E.g. 10 gives 10000, 0 or 600 gives 3000.
     */
    private int getDuration(){
        int duration = 3;
        try {
            duration = ADBannerManager.getInstance().getBannerContent().getBody().getData().getDisplayDuration();
            if(duration<=0 || duration>=600){
                duration = 3;
            }
        }catch (Exception e){
            Logger.i(TAG, "获取广告显示时间出错:"+e.toString());
        }
        return duration*1000;
    }

    private void initClickListener() {
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v == null){
                    return;
                }

                // A click within 1000 ms of the previous one is dropped.
                if (ClickTimeSpanUtil.isFastDoubleClick(1000)) {
                    return;
                }


                // Ignored while a server banner is still sliding in or once the slide-out has
                // started.
                if(!clickEnabled){
                    return;
                }
                BannerView.this.clearAnimation();
                ADBannerManager.getInstance().openWebView();
                //埋点
                if(ADBannerManager.getInstance().getBannerContent() != null){
                    String bannerId = ADBannerManager.getInstance().getBannerId();
                    PAAnydoorInternal.getInstance().getRymTD().bannerClick(bannerId);
                }
                recordEnd();
                ADBannerManager.getInstance().bannerHide();
                removeBanner();
            }
        });
    }

    private void initLayout() {
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        int height = PluginFitUtils.getInstance().getPluginWidthPx();// banner高度，取flow的高度
        Logger.i(TAG, "height = "+height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(layoutParams);
    }

    private void removeBanner(){
        Logger.d(TAG, "banner 从父view移除－－－－－动画结束－－－");
        // This event is posted even when the view has no parent and the method returns below.
        EventBus.getDefault().post(new PluginBusEvent(53, null));
        final ViewGroup parent = (ViewGroup) getParent();
        if(parent == null){
            return;
        }
        // Removal is posted to the view's queue, so it runs after the current click or handler
        // callback has finished.
        this.post(new Runnable() {
            @Override
            public void run() {
                if(parent != null){
                    parent.removeView(BannerView.this);
                }
            }
        });

        // Reached only when the view had a parent; clearing the flag restores the main plugin view
        // once.
        if(ViewConfig.getInstance().isShowBluerBar()){
            UIManager.getInstance().showMainScreenPluginView(-1, ViewConfig.getInstance().isPluginVisible());
            ViewConfig.getInstance().setShowBluerBar(false);
        }
    }

    public void show(){
        ADBannerManager.getInstance().bannerShow();
        //埋点
        if(ADBannerManager.getInstance().getBannerContent() != null){
            String bannerId = ADBannerManager.getInstance().getBannerId();
            PAAnydoorInternal.getInstance().getRymTD().bannerShow(bannerId);
        }
        showStartTime = System.currentTimeMillis();
        // finishRunnable fires once after getDuration() ms, unless detaching removes it first.
        handler.postDelayed(finishRunnable, getDuration());
    }

    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            recordShowDate();
            recordEnd();
            startSlide();
        }
    };

    /**
     * 展示完毕时记录最后一次展示的日期
     */
    private void recordShowDate() {
        try {
            ADBannerManager.getInstance().bannerHide();
            BannerContent banner = ADBannerManager.getInstance().getBannerContent();
            if (banner == null) {
                return;
            }
            if (banner != null && banner.getBody() != null) {
                // Stored as the banner code, two commas, then the current time in milliseconds.
                String time = banner.getBody().getData().getBannerCode() + ",," + System.currentTimeMillis();
                PreferencesUtils.putString(PAAnydoorInternal.getInstance().getContext(), "BANNER_LAST_SHOW_DATE", time);
            }
        } catch (Exception e) {
            Logger.d(TAG, e.toString());
        }
    }


    /**
     * 记录展现结束
     */
    public void recordEnd(){
        // Overwrites the start time with the elapsed time, so bannerEnd receives the display
        // duration in ms.
        showStartTime = System.currentTimeMillis() - showStartTime;
        if(ADBannerManager.getInstance().getBannerContent() != null){
            String bannerId = ADBannerManager.getInstance().getBannerId();
            PAAnydoorInternal.getInstance().getRymTD().bannerEnd(bannerId, showStartTime);
        }
    }

    private void startSlide(){

        step = 0;
        // 20 px per step against an 800 px reference width, truncated: e.g. 1080 px gives 20 /
        // 1.35 = 14 ms, and 54 steps take about 760 ms.
        stepDelay = (int) (stepPx / (((float)screenWidth)/800f));
        clickEnabled = false;
        handler.post(slideRunnable);

    }

    Runnable slideRunnable = new Runnable() {
        public void run(){
            // Ends once the offset covers the whole screen width, e.g. at step 54 on a 1080 px
            // screen.
            if(screenWidth - step*stepPx<=0){
                BannerView.this.setVisibility(View.GONE);

                ADBannerManager.getInstance().bannerHide();

                removeBanner();
            }else{
                // Calls View.layout directly, bypassing this class's override, to shift the view
                // left by step * 20 px.
                BannerView.super.layout(-(int)(step*stepPx), BannerView.this.getTop(), screenWidth-(int)(step*stepPx), BannerView.this.getBottom());
                step = step+1;
                handler.postDelayed(slideRunnable, stepDelay);
            }
        }
    };

    @Override
    public void layout(int l, int t, int r, int b) {
        // Every layout pass of a server banner places it one screen width to the right;
        // onAttachedToWindow's animation draws it back into view.
        if(fromCache){// 从缓存读取，直接定位在正确位置
            Logger.d(TAG, "从缓存中加载banner,保持原有位置");
            super.layout(l, t, r, b);
        }else{// 从服务器读取，从屏幕右方划过来
            super.layout(screenWidth, t, screenWidth*2, b);
        }
    }

    /**
     * called when view is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();
        if(fromCache){
            clickEnabled = true;
            Logger.d(TAG, "从缓存中加载banner,不播放动画");
        }else{// 从服务器读取， 播放动画
            // Absolute deltas added to the off-screen layout at screenWidth move the drawn image
            // from 2 * screenWidth to 0 over 800 ms.
            TranslateAnimation anim = new TranslateAnimation(screenWidth, -screenWidth, 0, 0);
            anim.setDuration(800);
            anim.setInterpolator(new LinearInterpolator());
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    //important！！！，动画结束后， 移动banner显示位置
                    BannerView.super.layout(0, BannerView.this.getTop(),
                            screenWidth , BannerView.this.getBottom());
                    // The direct layout at 0 just before this keeps the view drawn where the
                    // animation ended once the animation is cleared.
                    BannerView.this.clearAnimation();

                    clickEnabled = true;
                }
            });
            this.startAnimation(anim);
        }
    }

    /**
     * called when the view is detached from a window.
     */
    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        this.clearAnimation();

        if (handler != null){
            // Drops any pending finishRunnable or slideRunnable so none runs after detach.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        getDrawable();
    }
}
