/*
 * Stacks a promotion view above a container holding an ad top banner, and after a configurable
 * delay collapses the promotion view so the banner underneath shows. updateTitle reads the delay,
 * in seconds, from the title info, and updateUi then restores the promotion view to full size and
 * picks the next step from that delay. A delayed handler message, posted by scheduleHide and
 * received in handleMessage, runs a shrink-and-fade animation that ends with the promotion view
 * gone and the banner resumed. pauseAutoHide and resumeAutoHide gate that message, and on resume a
 * hide whose delay already passed runs at once. Subclasses provide the load-status model whose
 * info becomes the banner title.
 */
package com.pingan.papd.health.homepage.widget.healthpromotiontopbanner;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.health.advertisement.HealthHomeAdRequests;
import com.pingan.papd.health.advertisement.JigTopBannerView;
import com.pingan.papd.health.homepage.HealthHomeManager;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;
import com.pingan.papd.health.homepage.widget.healthpromotion.HealthPromotionView;

import java.util.List;

public abstract class HealthCombineView extends FrameLayout implements NoLeakHandler.HandlerCallback,
        HealthBaseWidgetInterface, HealthWidgetTitleInterface {
    /**
     * Dispatches the delayed hide message (what 4112) back to handleMessage on this object.
     */
    private NoLeakHandler handler;
    private JigTopBannerView topBannerView;
	/**
	 * Built on the first animateHide call and reused by every later hide.
	 */
	private AnimatorSet hideAnimator;
    private View mainView;
    private FrameLayout adContainer;
    /**
     * Height of the promotion view measured when the animator is first built. It scales the layout
     * height during the hide and restores full height afterwards; 0 means not yet measured.
     */
    private int promotionHeight;
    /**
     * Wall-clock time at which the current hide countdown started; resumeAutoHide compares against
     * it.
     */
    private long lastShownTime;
    /**
     * Hide delay in milliseconds, from the title summary. 0 means no countdown, 1 to 98999
     * schedules a hide, and 99000 or more hides the banner instead.
     */
    private int delayMillis;
    private boolean autoHideEnabled = true;

    private boolean adExisted;
    private int viewType;

    public HealthCombineView(Context context, int type) {
        super(context);
        try {
            viewType = type;
            handler = new NoLeakHandler(this);
            // Only type 27 creates the promotion view.
            if (type == 27) {
                mainView = new HealthPromotionView(context);
            }
            adContainer = new FrameLayout(context);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(mainView);
            addView(adContainer);
            // The promotion view is added before the ad container, so it would draw underneath it;
            // bringing it to the front lets it cover the banner until it is hidden.
            mainView.bringToFront();
            setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseAutoHide() {
        // Only stops a firing hide message from acting; a pending message stays queued and is
        // ignored when it arrives.
        autoHideEnabled = false;
    }

    public void resumeAutoHide() {
        try {
            autoHideEnabled = true;
            // Uses the same range that updateUi treats as a scheduled hide. A hide message that
            // fired while paused was dropped, so it is caught up here: with a delay of 5000 and a
            // resume 7000 ms after lastShownTime, 7000 >= 5000 and the view hides now.
            if (delayMillis > 0 && delayMillis < 99 * 1000) {
                long current = System.currentTimeMillis();
                // current > lastShownTime skips the check when the clock reads earlier than the
                // recorded start.
                if (current > lastShownTime && (current - lastShownTime) >= delayMillis) {
                    animateHide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTopBanner(JigTopBannerView bannerView, boolean isExisted, HealthHomeAdRequests adRequests) {
        try {
            PajkLogger.debug("isAdExisted = " + isExisted);
            adExisted = isExisted;
            // With an ad present the banner is adopted, given the request helper, made to build
            // its inner view if it has none, titled, attached and loaded. Otherwise the reference
            // is dropped and the container emptied.
            if(adExisted) {
                if (bannerView != null) {
                    topBannerView = bannerView;
                    if(adRequests != null){
                        topBannerView.setAdRequests(adRequests);
                    }
                    if(bannerView.getJigTopBannerView() == null) {
                        topBannerView.setJigTopBannerView(getContext());
                    }
                    // The title comes from the subclass's model and is skipped when the subclass
                    // returns null.
                    if(getWidgetLoadStatuModel() != null) {
                        topBannerView.updateTitle(getWidgetLoadStatuModel().info);
                    }
                    adContainer.addView(bannerView);
                    topBannerView.loadStoppedAd();
                }
            }else{
                topBannerView = null;
                adContainer.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Supplies the load-status model whose info is passed to the banner as its title.
	 */
	public abstract HealthHomeManager.WidgetLoadStatuModel getWidgetLoadStatuModel();

    @Override
    public void setBoothData(List<RCBooth> boothList, boolean needAppend) {
        try {
            if (mainView != null && mainView instanceof HealthPromotionView) {
                ((HealthPromotionView) mainView).setBoothData(boothList, needAppend);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            if (mainView != null && mainView instanceof HealthPromotionView) {
                ((HealthPromotionView) mainView).onResume();
            }
            if(topBannerView != null){
                topBannerView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            if (mainView instanceof HealthPromotionView) {
                ((HealthPromotionView) mainView).onPause();
            }
            if(topBannerView != null){
                topBannerView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateTitle(RCMainPageInfo mainPageInfo) {
        try {
            if (mainView != null && mainView instanceof HealthPromotionView) {
                ((HealthPromotionView) mainView).updateTitle(mainPageInfo);
                // The summary is read as whole seconds, so "5" gives 5000 ms. An empty or
                // non-integer summary gives 0, which disables the countdown. Without a promotion
                // view the previous delay is kept, but updateUi still runs.
                if (!TextUtils.isEmpty(mainPageInfo.summary)) {
                    try {
                        delayMillis = 1000 * Integer.valueOf(mainPageInfo.summary);
                    } catch (Exception e) {
                        delayMillis = 0;
                    }
                } else {
                    delayMillis = 0;
                }
            }
            updateUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startLoading(boolean fromCache) {
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                // smooth hide message
                case 4112:
                    if (autoHideEnabled) {
                        animateHide();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void animateHide() {
        try {
            // Runs only while the promotion view is visible, so a repeated hide message does
            // nothing once the view is gone.
            if (mainView != null && mainView.getVisibility() == VISIBLE) {
                if (hideAnimator == null) {
                    hideAnimator = new AnimatorSet();
                    // Height shrinks from 1.0 to 0.3 over 100 ms while alpha drops from 1.0 to
                    // 0.05 over 20 ms, both under an accelerating interpolator.
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mainView, "scaleY", 1.0f, 0.3f);
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mainView, "alpha", 1.0f, 0.05f);
                    scaleYAnimator.setDuration(100);
                    alphaAnimator.setDuration(20);
                    this.hideAnimator.setInterpolator(new AccelerateInterpolator());
                    this.hideAnimator.play(scaleYAnimator).with(alphaAnimator);
                    this.hideAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            try {
                                if (mainView != null) {
                                    // The view is hidden first and then reset to full alpha, scale
                                    // and measured height, so the next updateUi can show it
                                    // without leftover transforms. The banner then restarts.
                                    mainView.setVisibility(GONE);
                                    mainView.setAlpha(1.0f);
                                    mainView.setScaleY(1.0f);
                                    if (promotionHeight > 0) {
                                        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, promotionHeight);
                                        mainView.setLayoutParams(lp);
                                    }
                                }
                                if(topBannerView != null) {
                                    topBannerView.resumeBanner();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });

                    // Measured only on the first build; later hides reuse this height.
                    promotionHeight = mainView.getMeasuredHeight();
                    scaleYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (animation == null)
                                return;
                            try {
                                float scale = (float) animation.getAnimatedValue("scaleY");
                                // Sets the real layout height, not just the drawn scale, so views
                                // below move up: a 300 px view at scale 0.3 becomes 90 px tall.
                                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (promotionHeight * scale));
                                if (mainView != null) {
                                    mainView.setLayoutParams(lp);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                hideAnimator.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleHide() {
        try {
            if (handler != null) {
                // Clearing any pending hide first keeps a single countdown running when updateUi
                // is called repeatedly.
                handler.removeMessages(4112);
                Message msg = Message.obtain();
                msg.what = 4112;
                handler.sendMessageDelayed(msg, delayMillis);
                lastShownTime = System.currentTimeMillis();
                mainView.bringToFront();
                // The banner is shown only when an ad was reported present, and it stays behind
                // the promotion view until the hide.
                if(topBannerView != null && adExisted){
                    topBannerView.setVisibility(VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateUi() {
        try {
            PajkLogger.debug("updateUI time-" + delayMillis);
            if (mainView != null) {
                // Undoes any partial or finished hide so each update starts from a full-size,
                // opaque, visible promotion view.
                if (mainView.getScaleY() < 1.0f) {
                    mainView.setScaleY(1.0f);
                }
                if (promotionHeight > 0) {
                    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, promotionHeight);
                    mainView.setLayoutParams(lp);
                }
                if (mainView.getAlpha() < 1.0f) {
                    mainView.setAlpha(1.0f);
                }
                mainView.setVisibility(VISIBLE);
                mainView.bringToFront();
            }
            // A delay of 120 seconds gives 120000, which is at least 99000, so the banner is
            // hidden and the promotion view stays shown. A delay of 5 seconds gives 5000 and
            // schedules the collapse.
            if (delayMillis > 0) {
                if (delayMillis < 99 * 1000) {
                    if (mainView != null) {
                        scheduleHide();
                    } else {
                        PajkLogger.info("No need to hide");
                    }
                } else {
                    hideAd();
                }
            } else {
				// Without a delay the banner is released entirely and the container emptied, so a
				// later setTopBanner call is needed to show one again.
				if(topBannerView != null){
					topBannerView.removeAllViews();
					topBannerView = null;
                    adContainer.removeAllViews();
				}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideAd(){
        try{
            if(topBannerView != null){
                // Only hides the banner; it stays in the container and scheduleHide can show it
                // again.
                topBannerView.setVisibility(GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
