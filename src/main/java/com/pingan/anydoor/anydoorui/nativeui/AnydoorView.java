/*
 * Wraps the native frame for the host. A bottom-aligned ADFrameView sits under a full-size banner
 * layer added after it, so banners draw on top. While attached it listens on the event bus for new
 * banners. Host scroll positions go through onHostViewScroll, which turns them into show or fold
 * calls for the plugin row. Those calls update ViewConfig, may slide the row, and report the new
 * state with the view's height to the host's callback adapter.
 */
package com.pingan.anydoor.anydoorui.nativeui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pingan.anydoor.anydoorui.module.banner.ADBannerManager;
import com.pingan.anydoor.anydoorui.nativeui.frame.ADFrameView;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

/**
 * The native frame as the host gets it: the three-screen frame (left screen, plugin row, right
 * screen) with the banner layer over its plugin row. The host's scrolling folds the plugin row
 * away and brings it back.
 */
public class AnydoorView extends FrameLayout {
    private final ADFrameView frameView;
    private final RelativeLayout bannerLayer;
    private final CreateAnydoorViewCallbackAdapter callbackAdapter;
    /**
     * The last clamped position acted on. It starts at -1 so the first real position is acted on.
     */
    private int lastY = -1;

    public AnydoorView(Activity activity, CreateAnydoorViewCallbackAdapter callbackAdapter) {
        super(activity);
        this.callbackAdapter = callbackAdapter;
        frameView = new ADFrameView(activity);
        LayoutParams frameLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The frame is aligned to the bottom. The banner layer is added second, so it lies over
        // the frame.
        frameLp.gravity = Gravity.BOTTOM;
        addView(frameView, frameLp);
        bannerLayer = new RelativeLayout(activity);
        addView(bannerLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check keeps a repeated attach from registering this view twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The banner is placed again on every attach, as well as when event 62 arrives.
        ADBannerManager.getInstance().addBannerView(bannerLayer);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistered on detach, so the bus stops delivering to a view that has left the window.
        EventBus.getDefault().unregister(this);
    }

    /** A new banner image arrived (62): it shows over the plugins (once in the app's life). */
    public void onEventMainThread(PluginBusEvent event) {
        if (event.getType() == 62) {
            ADBannerManager.getInstance().addBannerView(bannerLayer);
        }
    }

    public Boolean snapToScreen(int screen, int duration) {
        return frameView.switchScreen(screen, duration);
    }

    /**
     * Host scrolling: yInScreen is clamped to [topBorder, bottomBorder]; past scrollDelta the
     * plugin row folds away, before it the row comes back (each once per position).
     */
    public boolean onHostViewScroll(int duration, int yInScreen, int bottomBorder, int topBorder, int scrollDelta) {
        // Host scrolling only matters while ViewConfig's current screen is 2; otherwise false is
        // returned.
        if (ViewConfig.getInstance().getCurrentScreen() != 2) {
            return false;
        }
        // For example, with topBorder 100, bottomBorder 800 and scrollDelta 300: yInScreen 50
        // becomes 100 (< 300, so the row shows), and 900 becomes 800 (> 300, so it folds).
        int y = Math.max(topBorder, Math.min(yInScreen, bottomBorder));
        // The same position as last time, or a position exactly at scrollDelta, changes nothing
        // and returns false.
        if (y == lastY || y == scrollDelta) {
            return false;
        }
        lastY = y;
        showMainScreenPluginView(duration, y < scrollDelta, true);
        return true;
    }

    public void showMainScreenPluginView(int duration, boolean isScrollTop) {
        showMainScreenPluginView(duration, isScrollTop, false);
    }

    /** Shows (isScrollTop) or folds the plugin row, sliding it when asked. */
    public void showMainScreenPluginView(int duration, boolean isScrollTop, boolean isShowScreenAnim) {
        // Nothing is done when both the stored flag and the centre screen's visibility already
        // match the wanted state. A mismatch in either one redoes the change.
        if (ViewConfig.getInstance().isPluginVisible() == isScrollTop && frameView.getCenterScreenVisibility() == (isScrollTop ? VISIBLE : INVISIBLE)) {
            return;
        }
        // The flag is updated before the view, so the next call's check sees the new state.
        ViewConfig.getInstance().setPluginVisible(isScrollTop);
        if (isShowScreenAnim) {
            // Showing slides the row up from one own height below; folding slides it down by one
            // own height.
            Animation anim = isScrollTop
                    ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0)
                    : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            // A negative duration becomes 300 ms; 0 is kept as it is.
            anim.setDuration(duration >= 0 ? duration : 300);
            frameView.startCenterAnimation(anim);
        }
        frameView.setCenterScreenVisible(isScrollTop);
        if (callbackAdapter != null) {
            // The host hears every real change with the view's current height; a null adapter is
            // allowed.
            callbackAdapter.changeMainViewHigth(isScrollTop, getHeight());
        }
    }

    public void onActivityDestroy() {
        // The banner manager is told first, then exited; only after that are the banner views
        // removed from the layer.
        ADBannerManager.getInstance().onDestoryEndTD(bannerLayer);
        ADBannerManager.getInstance().exit();
        bannerLayer.removeAllViews();
    }
}
