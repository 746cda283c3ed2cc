/*
 * Hosts the H5 version of the floating panel: a full-height main web view, a short blue-bar web
 * view pinned to the bottom, and, on first launch, a temporary web view showing a bundled local
 * page. The constructor picks what to load from a gateway URL, cached HTML, offline-package HTML
 * or default URLs, and starts a timeout that falls back to native UI if the page never finishes.
 * After that, bus events drive the view: loading HTML, resizing, switching screen state, relaying
 * messages to registered H5 callbacks, and adding the shake icon. Host scroll calls toggle between
 * the expanded page and the blue bar with paired scale animations. Detaching unregisters from the
 * bus and destroys every web view.
 */
package com.pingan.anydoor.anydoorui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.pingan.anydoor.anydoorui.module.app.AnyDoorDownloadManager;
import com.pingan.anydoor.anydoorui.module.h5.Verify4H5util;
import com.pingan.anydoor.anydoorui.nativeui.AnyDoorWebView;
import com.pingan.anydoor.anydoorui.nativeui.CreateAnydoorViewCallbackAdapter;
import com.pingan.anydoor.anydoorui.nativeui.ICreateAnydoorViewCallback;
import com.pingan.anydoor.anydoorui.nativeui.UIManager;
import com.pingan.anydoor.anydoorui.nativeui.maskview.ShakeView;
import com.pingan.anydoor.hybird.bridge.ADH5IfManager;
import com.pingan.anydoor.hybird.utils.WebViewHelper;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hfcache.utils.ManifestTools;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFDeviceUtils;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.sdk.AnyDoorViewConfig;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.PluginFitUtils;
import com.pingan.anydoor.sdk.common.utils.ViewTools;
import com.pingan.anydoor.sdk.extramodule.shake.ADShakeManager;
import com.pingan.anydoor.sdk.extramodule.shake.model.ShakeBean;
import com.pingan.anydoor.sdk.module.offlinecache.ADCacheManager;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnyDoorH5RootView extends FrameLayout {

    /**
     * Screen-state values held in mScreenState. Only S_CENTER (main page shown) and S_BULE
     * (collapsed to the blue bar) are switched by scrolling; S_LEFT and S_RIGHT block scroll
     * handling and hide the shake icon.
     */
    public static final String S_BULE = "bule";
    public static final String S_CENTER = "center";
    public static final String S_LEFT = "left";
    public static final String S_RIGHT = "right";
    /**
     * Parsed with zero alpha, so the web view backgrounds are transparent and the host content
     * shows through.
     */
    private static final int BG_ANYDOOR_COLOR = Color.parseColor("#00000000");
    private static final int BG_BULE_COLOR = BG_ANYDOOR_COLOR;
    /**
     * Static, so it is shared by every instance. It is set when this view is hidden while no
     * enabled shake view exists, so that a shake view created later starts hidden; nothing in this
     * class sets it back to false.
     */
    private static boolean isShakeViewVisibility = false;
    AnyDoorViewConfig mAnyDoorViewConfig;
    /**
     * Set by event 36 to any non-empty trimmed string and by the scroll and expand paths. It can
     * be null until the first such update, which makes the S_CENTER/S_BULE checks fail.
     */
    public String mScreenState;
    /**
     * Last clamped scroll position that triggered a toggle, so repeated calls with the same y do
     * nothing. Starts at -1 and is reset to 0 by the -666 duration used by event 37.
     */
    private int mLasty = -1;
    private AnyDoorWebView mWebView;
    private WebViewHelper mWebViewHelper;
    private AnyDoorWebView mLocalWebView;
    private WebViewHelper mLocalWebViewHelper;
    private AnyDoorWebView mBlueWebView;
    private WebViewHelper mBlueWebViewHelper;
    private ShakeView mShakeView;
    private Activity mContext;
    private boolean environment = false;
    /**
     * 标记webview是否已加载页面
     * */
    private boolean mHasLoadWeb = false;

    private static final String LOCAL_URL = "file:///android_asset/preanydoor/index.html";
    private static final String LOCAL_URL_JGJ = "file:///android_asset/preanydoor/index_jgj.html";

    /**
     * A single hard-coded app id selects the alternate bundled page; every other app id gets
     * LOCAL_URL.
     */
    private String getLocalUrl() {
        if ("PA00200000000_01_APP".equals(AnydoorInfoInternal.getInstance().appId)) {
            return LOCAL_URL_JGJ;
        }
        return LOCAL_URL;
    }


    /**
     * Timeout task that switches to native mode. It is created in the constructor and scheduled by
     * countDown().
     */
    CountDownTimeout runnable;

    /**
     * Main-looper handler, created lazily by countDown() and set back to null by releaseWebView(),
     * so a later countDown() makes a new one.
     */
    Handler handler;


    public AnyDoorH5RootView(@NonNull Context context, AnyDoorViewConfig mAnyDoorViewConfig, ICreateAnydoorViewCallback callback) {
        this(context, mAnyDoorViewConfig, callback, null);
    }

    /**
     * Registers on the bus before the Activity check, so a non-Activity context still receives
     * events even though no web views are built. In that case every web view field stays null.
     */
    public AnyDoorH5RootView(@NonNull Context context, AnyDoorViewConfig mAnyDoorViewConfig, ICreateAnydoorViewCallback callback, @Nullable AttributeSet attrs) {
        super(context, attrs);
        runnable = new CountDownTimeout();

        // Only the adapter subclass is kept, because event 42 calls its changeMainViewHigth; other
        // callback types are ignored.
        if (callback != null && callback instanceof CreateAnydoorViewCallbackAdapter) {
            adapter = ((CreateAnydoorViewCallbackAdapter) callback);
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.mAnyDoorViewConfig = mAnyDoorViewConfig;
        ViewConfig.getInstance().density = HFDeviceUtils.getDensity(context);
        environment = "prd".equalsIgnoreCase(AnydoorInfoInternal.getInstance().environment);
        if (!(context instanceof Activity)) {
            return;
        }
        mContext = (Activity) context;
        initView(context);
        // Goes through the overridden setVisibility, so the hide is posted to the main looper
        // rather than applied at once.
        if (ViewConfig.getInstance().isShakeViewVisibility == 1) {
            setVisibility(View.GONE);
        }
        ViewConfig.getInstance().mCreateH5FinishTime = System.currentTimeMillis();
        Logger.d("rymOffline webview初始化完成时间：" + System.currentTimeMillis());


        // Cached page from an earlier gateway load. If either the HTML or the URL is empty, the
        // pair saved from the offline package is used instead.
        String htmlContent = PreferencesUtils.getString(context, "h5anydoor_htmlcontent", "");
        String realUrl = PreferencesUtils.getString(context, "h5anydoor_realurl", "");

        if (TextUtils.isEmpty(htmlContent) || TextUtils.isEmpty(realUrl)) {
            htmlContent = PreferencesUtils.getString(context, "h5_htmlcontent_fromoffline", "");
            realUrl = PreferencesUtils.getString(context, "h5_realurl_fromoffline", "");
            Logger.d("rymOffline 已有缓存 来自离线包");
        }
        Logger.d("rymOffline 已有缓存是否为空：realUrl" + realUrl);
        Logger.d("rymOffline 已有缓存是否为空：html" + htmlContent);


        // 如果是第一次启动且当前为H5模式，先加载本地资源
        if (PreferencesUtils.getBoolean(mContext, "isOfflineFirst", true) && ViewConfig.getInstance()
                .isH5View) {
            Logger.d("rymOffline加载 第一次 执行预加载资源, start time==" + System.currentTimeMillis());
            mLocalWebView.loadUrl(getLocalUrl());
        }

        // On first launch the main and blue web views load from the network and stay hidden, and
        // the timeout starts. Event 44 later reveals them and cancels the timer; otherwise
        // CountDownTimeout switches to native after 10 seconds.
        if (PreferencesUtils.getBoolean(mContext, "isOfflineFirst", true)) {
            ViewConfig.getInstance().mWebviewLoadH5Time = System.currentTimeMillis();
            // A gateway redirect URL already resolved by Verify4H5util wins over the defaults. The
            // blue bar loads message_bar.html under the address that trimParams and getDomain
            // derive from that URL.
            if (!TextUtils.isEmpty(Verify4H5util.getInstance().mRealUrl)) {
                Logger.d("rymOffline加载 已请求到网关的302地址" + System.currentTimeMillis());
                Verify4H5util.getInstance().mIsFirstLoad302Url = true;

                mWebView.loadUrl(Verify4H5util.getInstance().mRealUrl);
                Logger.d("rymOffline " + "blue: " + ManifestTools.getDomain(ManifestTools.trimParams(Verify4H5util.getInstance().mRealUrl)) + "message_bar.html");
                mBlueWebView.loadUrl(ManifestTools.getDomain(ManifestTools.trimParams(Verify4H5util.getInstance().mRealUrl)) + "message_bar.html");
            } else {
                Logger.d("rymOffline加载 首次加载默认地址" + System.currentTimeMillis());
                mWebView.loadUrl(Verify4H5util.getInstance().mDefaultRootViewUrl);
                mBlueWebView.loadUrl(Verify4H5util.getInstance().mDefaultBlueViewUrl);
            }
            mWebView.setVisibility(false);
            mBlueWebView.setVisibility(false);
            mHasLoadWeb = true;
            countDown();

        } else {
            // Cached HTML is loaded with realUrl as both base URL and history URL, so relative
            // links and scripts resolve against the real page address. Only this branch and the
            // first-launch branch start the timeout.
            if (!TextUtils.isEmpty(htmlContent) && !TextUtils.isEmpty(realUrl)) {
                if (!mHasLoadWeb) {
                    Logger.d("rymOffline加载 已有缓存，执行直接加载, start time==" + System.currentTimeMillis());
                    ViewConfig.getInstance().mWebviewLoadH5Time = System.currentTimeMillis();
                    mWebView.loadDataWithBaseURL(realUrl, htmlContent, "text/html", "UTF-8", realUrl);
                    mBlueWebView.loadUrl(ManifestTools.getDomain(ManifestTools.trimParams(realUrl)) + "message_bar.html");
                    mHasLoadWeb = true;
                    countDown();
                }

            } else {
                ViewConfig.getInstance().mWebviewLoadH5Time = System.currentTimeMillis();
                Logger.d("rymOffline加载 非首次加载默认地址" + System.currentTimeMillis());
                mWebView.loadUrl(Verify4H5util.getInstance().mDefaultRootViewUrl);
                mBlueWebView.loadUrl(Verify4H5util.getInstance().mDefaultBlueViewUrl);
                mHasLoadWeb = true;
            }
        }

    }

    // H5加载超时后切换为native
    private class CountDownTimeout implements Runnable {

        @Override
        public void run() {
            if (getVisibility() == View.INVISIBLE || !UIManager.getInstance().mHasH5FinishLoad) {
                PreferencesUtils.putBoolean(PAAnydoorInternal.getInstance().getContext(), "is_h5_view", false);
                ViewConfig.getInstance().isH5View = false;

                UIManager.getInstance().initModel(true, false);

                EventBus.getDefault().post(new PluginBusEvent(46, null));

                Logger.d("rymOffline 执行11s 超时");
                Map<String, String> mapMsg = new HashMap<>();
                mapMsg.put("TimeConsume", 11 + "s");
                TDManager.setTalkingData("初始化耗时", "h5加载", mapMsg);
            }

        }
    }


    /**
     * Removing the pending run first makes repeated calls restart the 10,000 ms window instead of
     * queueing several timeouts. For example, a call at t=0 and another at t=4s fire once, at
     * t=14s.
     */
    public void countDown() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        Logger.d("countDown begin");
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 10000);
        }
    }

    /**
     * Cancels the pending timeout without clearing the handler. Event 44 calls it once the page is
     * ready to be shown.
     */
    public void releaseCountDown() {
        if (handler != null && runnable != null) {
            Logger.d("releaseCountDown");
            handler.removeCallbacks(runnable);
        }

    }

    /**
     * Non-null only when the constructor callback was a CreateAnydoorViewCallbackAdapter. Event 42
     * reads it to resize the host's main view.
     */
    public CreateAnydoorViewCallbackAdapter adapter;


    /**
     * Creates each web view and helper only if it is still null. Views are then added in order:
     * main, blue bar, and on first launch the local preview; FrameLayout draws later children on
     * top, so the preview covers the others. The main helper is tagged "h5", the blue one too, the
     * local one uses the default constructor.
     */
    private void initView(Context context) {
        // Read before the null check, from getContext() rather than the argument.
        // dispatchTouchEvent and event 36 use it as the screen bottom.
        sreenHeight = ViewTools.getScreenHitgth(getContext());

        if (context == null) {
            return;
        }

        if (mWebView == null) {
            mWebView = new AnyDoorWebView(context);
            mWebView.initMainView();
        }

        if (mLocalWebView == null) {
            mLocalWebView = new AnyDoorWebView(context);
        }

        if (mBlueWebView == null) {
            mBlueWebView = new AnyDoorWebView(context);
            mBlueWebView.initBlueBarView();
        }

        if (mWebViewHelper == null) {
            mWebViewHelper = new WebViewHelper(mWebView, context, "h5");
            mWebViewHelper.initWebview();
        }

        if (mLocalWebViewHelper == null) {
            mLocalWebViewHelper = new WebViewHelper(mLocalWebView, context);
            mLocalWebViewHelper.initWebview();
        }
        if (mBlueWebViewHelper == null) {
            mBlueWebViewHelper = new WebViewHelper(mBlueWebView, context, "h5");
            mBlueWebViewHelper.initWebview();
        }


        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;

        mWebView.setBackgroundColor(BG_ANYDOOR_COLOR);
        addView(mWebView, lp);


        // The blue bar is a fixed 100 px tall strip at the bottom. It starts invisible unless the
        // config asks for the default blue bar below.
        FrameLayout.LayoutParams blueLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        blueLp.gravity = Gravity.BOTTOM;
        mBlueWebView.setBackgroundColor(BG_BULE_COLOR);
        addView(mBlueWebView, blueLp);

        mBlueWebView.setVisibility(View.INVISIBLE);
        if (PreferencesUtils.getBoolean(mContext, "isOfflineFirst", true)) {
            Logger.d("rymOffline 第一次 add localWebview");
            FrameLayout.LayoutParams localParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            localParams.gravity = Gravity.BOTTOM;
            mLocalWebView.setBackgroundColor(BG_ANYDOOR_COLOR);
            addView(mLocalWebView, lp);
        }

        // With the default blue bar enabled, the panel starts collapsed: blue bar visible and
        // reported as visible to the tracker, main and local pages hidden.
        if (ViewConfig.getInstance().isShowDefaultBlueBar()) {
            mBlueWebView.setVisibility(true);
            PAAnydoorInternal.getInstance().getRymTD().infoBarInVisible(View.VISIBLE, false);
            mWebView.setVisibility(false);
            mLocalWebView.setVisibility(false);
        }
    }

    /**
     * Touch-area height as received from H5 in event 36, before density scaling. The value -1
     * means full screen.
     */
    private int touchHeight;

    /**
     * Touch-area height in pixels, equal to touchHeight × density or, when touchHeight is -1,
     * sreenHeight × density. Example: "120" at density 2.0 gives 240.
     */
    private int touchEventHeight;

    /**
     * Extra band added to touchEventHeight in dispatchTouchEvent, so touches just above the web
     * content still reach it.
     */
    private int mBottonomPadding;


    public void setmBottonomPadding(int mBottonomPadding) {
        this.mBottonomPadding = mBottonomPadding;
    }

    private int sreenHeight;

    // 标记动画是否正在执行
    private boolean mAnimRunning;

    /**
     * Clamps yInScreen into [topBorder, bottomBorder], then compares it with scrollDelta. Example
     * with top 0, bottom 1000, delta 200: y=500 in center collapses to the blue bar and sets
     * S_BULE; y=100 in S_BULE expands and sets S_CENTER; y=1500 clamps to 1000. Returns false only
     * when an animation runs or the state is left/right.
     */
    public boolean onHostViewScroll(int duration, int yInScreen, int bottomBorder, int topBorder, int scrollDelta) {
        if (mAnimRunning || S_LEFT.equals(mScreenState) || S_RIGHT.equals(mScreenState)) {
            return false;
        }
        if (topBorder >= yInScreen) {
            yInScreen = topBorder;
        }

        if (yInScreen > bottomBorder) {
            yInScreen = bottomBorder;
        }

        if (yInScreen > scrollDelta && mLasty != yInScreen && S_CENTER.equals(mScreenState)) {
            mLasty = yInScreen;
            showScreenAnimView(duration, false, true);
            // Collapsing reveals an enabled shake icon that was hidden. Expanding does not hide it
            // again here.
            if (mShakeView != null && mShakeView.enabled
                    && (mShakeView.getVisibility() == View.GONE || mShakeView.getVisibility() == View.INVISIBLE)) {
                mShakeView.setVisibility(View.VISIBLE);
            }
            mScreenState = S_BULE;
        } else if (yInScreen < scrollDelta && mLasty != yInScreen && S_BULE.equals(mScreenState)) {
            mLasty = yInScreen;
            showScreenAnimView(duration, true, true);
            mScreenState = S_CENTER;
        }
        return true;
    }


    /**
     * Posts to the main looper even when already on it, so getVisibility() right after this call
     * still returns the old value. Hiding also hides and stops an enabled shake view; if there is
     * none, the static flag is set so a later addShakeView starts hidden.
     */
    @Override
    public void setVisibility(final int visibility) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mShakeView != null && mShakeView.enabled) {
                    if (visibility == View.GONE || visibility == View.INVISIBLE) {
                        mShakeView.setVisibility(visibility);
                        ADShakeManager.getInstance().closeShake();
                    }
                } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
                    isShakeViewVisibility = true;
                }
                AnyDoorH5RootView.super.setVisibility(visibility);
            }
        });
    }

    /**
     * show=true expands the main page and hides the blue bar; false does the reverse. It returns
     * early if the main web view already has the target visibility. A negative duration keeps the
     * 700 ms default from getAnim; -666 also resets mLasty to 0. After the animation ends it posts
     * event 42 with Y or N, which resizes the host view.
     */
    public void showScreenAnimView(final int duration, final boolean show, boolean td) {
        if (mWebView == null) return;
        if (duration == -666) {
            mLasty = 0;
        }
        if (mWebView.getVisibility() == (show ? View.VISIBLE : View.INVISIBLE)) {
            return;
        }
        // Tracking gets the screen state from before the collapse, since callers change
        // mScreenState only after this returns.
        if (!show)
            PAAnydoorInternal.getInstance().getRymTD().infoBarTd(mScreenState);
        mBlueWebView.setVisibility(!show);
        PAAnydoorInternal.getInstance().getRymTD().infoBarInVisible(show ? View.INVISIBLE : View.VISIBLE, td);
        mWebView.setVisibility(show);
        // Returning true from an OnTouchListener consumes the event, so while collapsed
        // (show=false) the hidden main page ignores touches; when expanded it returns false and
        // touches reach the page.
        mWebView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !show;
            }
        });
        final Animation anim = getAnim(!show);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mAnimRunning = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener is removed before posting, so the bus event is sent once for this
                // animation.
                anim.setAnimationListener(null);
                mAnimRunning = false;
                if (!show) {
                    // 发广播
                    EventBus.getDefault().post(
                            new PluginBusEvent(42, new String[]{"BlueMainChanged", "N"}));
                } else {
                    // 发广播
                    EventBus.getDefault().post(
                            new PluginBusEvent(42, new String[]{"BlueMainChanged", "Y"}));
                }
            }
        });

        // The blue bar gets the reverse of the main page's animation, so one shrinks while the
        // other grows over the same duration.
        anim.setDuration(duration >= 0 ? duration : anim.getDuration());
        Animation anim1 = getAnim(show);
        anim1.setDuration(duration >= 0 ? duration : anim1.getDuration());
        mBlueWebView.startAnimation(anim);
        mWebView.startAnimation(anim1);
    }

    /**
     * Scales only vertically, pivoting on the bottom edge (pivotY 1 relative to self): show grows
     * height 0→1, hide shrinks 1→0. The X pivot differs (0.5 vs 1) but has no visible effect,
     * since X scale stays 1.
     */
    private Animation getAnim(boolean show) {
        Animation animation;


        animation = new ScaleAnimation(
                1.0f, 1.0f,
                show ? 0f : 1f, show ? 1f : 0f,
                Animation.RELATIVE_TO_SELF, show ? 0.5f : 1,
                Animation.RELATIVE_TO_SELF, 1);


        animation.setDuration(700);


        return animation;
    }


    /**
     * Events arrive by integer type. Types 36 and 37 can return early, and 43 returns early on a
     * duplicate; the rest break. Handlers read the web view fields directly, so they assume the
     * views were built.
     */
    public void onEventMainThread(PluginBusEvent event) {
        switch (event.getType()) {
            case 30: {
                addShakeView();
                break;
            }
            case 39: {
                String param1 = event.getStrParam();
                AnyDoorDownloadManager.getInstance().startLaunch(param1);
                break;
            }
            case 40: {
                String param1 = event.getStrParam();
                AnyDoorDownloadManager.getInstance().startInstall(param1);
                break;
            }
            case 52: {
                // 判断是否需要刷新webView
                if (!mHasLoadWeb || Verify4H5util.getInstance().mCanRefresh) {
                    Logger.d("rymOffline加载: LOAD_LOCAL_PREFERENCE 开始加载webview load, starttime = " + System.currentTimeMillis());
                    ViewConfig.getInstance().mWebviewFocusLoadH5Time = System.currentTimeMillis();
                    mWebView.loadDataWithBaseURL(event.getStrParam(), event.getParam().toString(), "text/html", "UTF-8", event.getStrParam());
                    mBlueWebView.loadUrl(ManifestTools.getDomain(ManifestTools.trimParams(event.getStrParam())) + "message_bar.html");
                    mHasLoadWeb = true;
                    Verify4H5util.getInstance().mCanRefresh = false;
                }
                break;
            }

            // Tears down the first-launch preview: release the helper, hide, detach from the
            // parent, destroy, then null the fields so releaseWebView skips them later.
            case 61: {
                // 释放本地预加载的webview
                if (mLocalWebViewHelper != null) {
                    mLocalWebViewHelper.releaseWebView();
                    mLocalWebViewHelper = null;
                }

                if (mLocalWebView != null) {
                    mLocalWebView.setVisibility(View.GONE);
                    ViewGroup parent = (ViewGroup) mLocalWebView.getParent();
                    if (parent != null) {
                        parent.removeView(mLocalWebView);
                    }
                    mLocalWebView.removeAllViews();
                    mLocalWebView.destroy();
                    mLocalWebView = null;
                }
                break;
            }
            case 36: {
                // 更新webview的参数
                Map<String, String> paramMap = (Map<String, String>) event.getParam();

                if (paramMap == null) {
                    return;
                }

                String screenState = paramMap.get("screenState");
                String touchHigth = paramMap.get("eventTouchHeight");

                // A map without either key leaves that value null, which the emptiness checks
                // below skip.
                screenState = screenState == null ? null : screenState.trim();
                touchHigth = touchHigth == null ? null : touchHigth.trim();

                if (!TextUtils.isEmpty(screenState)) {
                    this.mScreenState = screenState;
                }

                // A value that does not parse as an int throws, and the exception is caught and
                // logged. Because touchHeight is assigned only when parsing succeeds, the previous
                // heights stay.
                if (!TextUtils.isEmpty(touchHigth)) {
                    try {
                        touchHeight = Integer.valueOf(touchHigth);

                        if (touchHeight == -1) {
                            touchEventHeight = (int) (sreenHeight * ViewConfig.getInstance().density);

                            setShakeshow(View.GONE);
                        } else {
                            touchEventHeight = (int) (touchHeight * ViewConfig.getInstance().density);

                            // Only the right, center and left states change the shake icon; S_BULE
                            // or any other string leaves it as it is. A null mScreenState would
                            // throw here and end in the catch below.
                            switch (this.mScreenState) {
                                case AnyDoorH5RootView.S_RIGHT:
                                    setShakeshow(View.GONE);
                                    break;
                                case AnyDoorH5RootView.S_CENTER:
                                    setShakeshow(View.VISIBLE);
                                    break;
                                case AnyDoorH5RootView.S_LEFT:
                                    setShakeshow(View.GONE);
                                    break;
                            }

                        }
                    } catch (Exception e) {
                        Logger.e("AllWebView--->", "e=" + e.toString());
                    }
                }

                break;
            }
            case 37: {
                // Expands only when collapsed, by state or by a visible blue bar. The -666
                // duration resets mLasty and keeps the default animation length. In any other
                // state the handler returns.
                if (!TextUtils.isEmpty(mScreenState) && (mScreenState.equalsIgnoreCase(S_BULE) || mBlueWebView.getVisibility() == View.VISIBLE)) {
                    showScreenAnimView(-666, true, false);
                    this.mScreenState = S_CENTER;
                    break;
                } else {
                    return;
                }
            }
            case 41: {
                if (mShakeView != null && mShakeView.enabled) {
                    mShakeView.setVisibility(View.GONE);
                }
                break;
            }
            case 42: {
                // The payload is a two-element string array {methodName, state}, sent by
                // showScreenAnimView. The same JSON text goes to every registered H5 callback with
                // code 1001.
                String[] param = (String[]) event.getParam();
                if (notiH5Params != null) {
                    for (HFJsCallbackParam callback : notiH5Params) {
                        ADH5IfManager.postEventJson(callback, 1001, "{\"methodName\":\"" + param[0] + "\",\"state\":\"" + param[1] + "\"}");
                        Logger.i("h5notify", "h5notify==" + "{\"methodName\":\"" + param[0] + "\",\"state\":\"" + param[1] + "\"}");
                    }

                }
                Logger.i("h5notify", "webView的高度" + touchHeight + "---" + touchEventHeight);

                // Y (expanded) passes the pixel height touchEventHeight to the adapter, while N
                // (collapsed) passes the raw touchHeight without density scaling.
                if ("BlueMainChanged".equals(param[0]) && "Y".equals(param[1]) && adapter != null) {
                    adapter.changeMainViewHigth(true, touchEventHeight);
                } else if ("BlueMainChanged".equals(param[0]) && "N".equals(param[1]) && adapter != null) {
                    adapter.changeMainViewHigth(false, touchHeight);
                }

                break;
            }

            case 65: {
                // Same relay as event 42, except param[1] must itself be JSON text and is embedded
                // as an object. If it does not parse, that callback is skipped and the error is
                // logged; the loop then tries the next one.
                String[] param = (String[]) event.getParam();
                if (notiH5Params != null) {
                    for (HFJsCallbackParam callback : notiH5Params) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("methodName", param[0]);
                            jsonObject.put("state", new JSONObject(param[1]));
                            ADH5IfManager.postEventJson(callback, 1001, jsonObject.toString());
                            Logger.i("pushmsg", jsonObject.toString());
                        } catch (JSONException e) {
                            Logger.d("pushmsg", e.getMessage());
                        }
                    }

                }
                break;
            }

            // Registers an H5 callback for later relays. Duplicates are detected by equal hashCode
            // and end the handler without adding.
            case 43: {
                HFJsCallbackParam jsCallbackParam = (HFJsCallbackParam) event.getParam();
                if (notiH5Params == null) {
                    notiH5Params = new ArrayList<>();
                } else {
                    for (HFJsCallbackParam callbackParam : notiH5Params) {
                        if (callbackParam.hashCode() == jsCallbackParam.hashCode()) {
                            return;
                        }
                    }
                }
                notiH5Params.add(jsCallbackParam);
                break;
            }

            // The page is ready: show either the main page or the blue bar, as the
            // default-blue-bar setting decides, and cancel the native fallback timeout.
            case 44: {
                mWebView.setVisibility(!ViewConfig.getInstance().isShowDefaultBlueBar());
                mBlueWebView.setVisibility(ViewConfig.getInstance().isShowDefaultBlueBar());
                releaseCountDown();
                break;
            }
            // The offline package is ready and its directory path is the payload. Only the first
            // launch acts on it. The stored offline URL is the package H5 URL plus
            // ?appId=…&deviceId=…, e.g. "U" becomes "U?appId=A&deviceId=D".
            case 54: {
                Verify4H5util.getInstance().mIsOfflineSuccess = true;
                PreferencesUtils.putString(mContext, "h5_nativepath", event.getParam().toString());
                Logger.d("rymOffline: 离线包成功通知加载 === " + "是否第一次：" +
                        PreferencesUtils.getBoolean(mContext,
                                "isOfflineFirst", true));
                if (PreferencesUtils.getBoolean(mContext, "isOfflineFirst", true)) {
                    Logger.d("rymOffline 网关的realUrl：" + Verify4H5util.getInstance().mRealUrl);
                    String h5url = ADCacheManager.getInstance().getH5Url() + "?"
                            + "appId" + "=" + AnydoorInfoInternal.getInstance().appId + "&"
                            + "deviceId" + "=" + AnydoorInfoInternal.getInstance().deviceId;
                    PreferencesUtils.putString(mContext, "h5_realurl_fromoffline", h5url);
                    // The gateway URL takes priority over the package URL. The page file inside
                    // the package is found by stripping header, query and domain from it and
                    // joining the result to the package directory with a separator.
                    String url = !TextUtils.isEmpty(Verify4H5util.getInstance().mRealUrl) ? Verify4H5util.getInstance().mRealUrl : h5url;
                    Logger.d("rymOffline anydoorrootview h5url:" + url);
                    String path = ManifestTools.trimDomain(ManifestTools.trimParams(ManifestTools.trimHTTPHeader(url)));
                    Logger.d("rymOffline 离线下载成功返回的filepath :" + event.getParam().toString() + File.separator + path);
                    String html = ADCacheManager.getInstance().readH5Html(event.getParam().toString() + File.separator + path);

                    PreferencesUtils.putString(mContext, "h5_htmlcontent_fromoffline", html);
                    Logger.d("rymOffline 离线包里的html内容:" + html);

                    // The HTML is saved above even when loading is skipped, so the next launch can
                    // read it from preferences. Loading stops if the gateway already delivered
                    // HTML or something is already loaded.
                    if (Verify4H5util.getInstance().mIsGetHtmlFinish) {
                        return;
                    }

                    if (mHasLoadWeb) {
                        return;
                    }

                    // Without package HTML it falls back to the gateway's HTML text. If that is
                    // also empty, it switches to native.
                    if (TextUtils.isEmpty(html) || TextUtils.isEmpty(url)) {
                        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(Verify4H5util.getInstance().mHtmlText)) {
                            Logger.d("rymOffline url 与 html都为空 切换为native");
                            change2Natvie();
                        } else {
                            Logger.d("rymOffline加载 开始加载 html from 网关请求");
                            ViewConfig.getInstance().mWebviewLoadH5Time = System.currentTimeMillis();
                            mWebView.loadDataWithBaseURL(url, Verify4H5util.getInstance().mHtmlText, "text/html", "UTF-8", url);
                            mBlueWebView.loadUrl(ManifestTools.getDomain(ManifestTools.trimParams(url)) + "message_bar.html");
                        }
                    } else {
                        Logger.d("rymOffline加载 开始加载 html from 离线包里");
                        ViewConfig.getInstance().mWebviewLoadH5Time = System.currentTimeMillis();
                        mWebView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", url);
                        mBlueWebView.loadUrl(ManifestTools.getDomain(ManifestTools.trimParams(url)) + "message_bar.html");
                    }
                    mHasLoadWeb = true;
                }
                break;
            }

            case 55:
            case 56:
            case 57:
            case 58: {
                Logger.d("rymOffline 离线包请求失败或者无更新:" + event.getType()
                        + "/时间:" +
                        System.currentTimeMillis());
                Logger.d("rymOffline: EVENT_DOWNLOAD_PLUGIN_Fail or EVENT_NO_UPDATE_PLUGIN，"
                        + "IS_OFFLINE_FIRST = " + PreferencesUtils.getBoolean(mContext,
                        "isOfflineFirst", true));

                // Failure or no-update still refreshes the stored offline URL when the package
                // manager knows an H5 URL.
                String h5url = ADCacheManager.getInstance().getH5Url();
                if (!TextUtils.isEmpty(h5url)) {
                    Logger.d("rymOffline 离线后管的插件h5Url 更新" + h5url);
                    h5url = h5url + "?"
                            + "appId" + "=" + AnydoorInfoInternal.getInstance().appId + "&"
                            + "deviceId" + "=" + AnydoorInfoInternal.getInstance().deviceId;
                    PreferencesUtils.putString(mContext, "h5_realurl_fromoffline", h5url);
                }

                Verify4H5util.getInstance().mIsOfflineFail = true;
                // On first launch the gateway result decides: if the gateway HTML is finished,
                // load it; if the gateway failed too, go native; if it is still pending, nothing
                // happens here.
                if (Verify4H5util.getInstance().mIsGetHtmlFinish && PreferencesUtils
                        .getBoolean(mContext,
                                "isOfflineFirst", true)) {
                    Logger.d("rymOffline加载: 离线包失败，但网关请求已经成功，通知加载网关的html");
                    ViewConfig.getInstance().mWebviewLoadH5Time = System.currentTimeMillis();
                    mWebView.loadDataWithBaseURL(Verify4H5util.getInstance().mRealUrl, Verify4H5util.getInstance().mHtmlText, "text/html", "UTF-8", Verify4H5util.getInstance().mRealUrl);
                    mBlueWebView.loadUrl(ManifestTools.getDomain(ManifestTools.trimParams(Verify4H5util.getInstance().mRealUrl)) + "message_bar.html");
                } else if (PreferencesUtils
                        .getBoolean(mContext, "isOfflineFirst", true)
                        && Verify4H5util.getInstance().mIsGetHtmlFail) {
                    Logger.d("rymOffline: 离线包失败，网关请求失败，切换Native");
                    change2Natvie();
                }
                break;
            }

            case 59: {
                if (ViewConfig.getInstance().isH5View) {
                    change2Natvie();
                }
                break;
            }
        }
    }

    /**
     * Setting isOfflineFirst back to true makes the next construction take the first-launch path
     * again. The view is hidden (asynchronously, via the override), H5 mode is turned off, the
     * model is rebuilt as native, and event 46 is posted, the same steps as the timeout.
     */
    private void change2Natvie() {
        PreferencesUtils.putBoolean(mContext, "isOfflineFirst", true);
        setVisibility(View.INVISIBLE);
        ViewConfig.getInstance().isH5View = false;
        UIManager.getInstance().initModel(true, false);
        EventBus.getDefault().post(new PluginBusEvent(46, null));
    }

    /**
     * H5 callbacks registered through event 43. Null until the first registration, so events 42
     * and 65 send nothing before then.
     */
    private List<HFJsCallbackParam> notiH5Params;

    /**
     * Only touches within touchEventHeight + mBottonomPadding of the screen bottom are dispatched;
     * others return false and are not consumed here. Example: screen 1920, height 300, padding 50:
     * y=1700 is 220 from the bottom and is handled; y=1500 is 420 away and is not.
     * touchEventHeight starts at 0, so a touch is handled only if it falls within the padding
     * band.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (Math.abs(sreenHeight - event.getY()) < touchEventHeight + mBottonomPadding) {
            return super.dispatchTouchEvent(event);
        }

        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a reattach, since onDetachedFromWindow unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        releaseWebView();
        // With mContext null, a later addShakeView still builds a ShakeView but cannot add it to
        // the window.
        mContext = null;
    }

    /**
     * Helpers are released at once, while the web views are removed and destroyed in a runnable
     * posted to this view's queue, which also removes the shake view. The timeout is cancelled and
     * the handler dropped, so a later countDown() builds a new one.
     */
    public void releaseWebView() {
        if (mWebViewHelper != null) {
            mWebViewHelper.releaseWebView();
            mWebViewHelper = null;
        }

        if (mLocalWebViewHelper != null) {
            mLocalWebViewHelper.releaseWebView();
            mLocalWebViewHelper = null;
        }

        if (mBlueWebViewHelper != null) {
            mBlueWebViewHelper.releaseWebView();
            mBlueWebViewHelper = null;
        }

        post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    ViewGroup parent = (ViewGroup) mWebView.getParent();
                    if (parent != null) {
                        parent.removeView(mWebView);
                    }
                    mWebView.removeAllViews();
                    mWebView.destroy();
                    mWebView = null;
                }

                if (mLocalWebView != null) {
                    ViewGroup parent = (ViewGroup) mLocalWebView.getParent();
                    if (parent != null) {
                        parent.removeView(mLocalWebView);
                    }
                    mLocalWebView.removeAllViews();
                    mLocalWebView.destroy();
                    mLocalWebView = null;
                }

                if (mBlueWebView != null) {
                    ViewGroup parent = (ViewGroup) mBlueWebView.getParent();
                    if (parent != null) {
                        parent.removeView(mBlueWebView);
                    }
                    mBlueWebView.removeAllViews();
                    mBlueWebView.destroy();
                    mBlueWebView = null;
                }

                delShakeView();
            }
        });

        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }

        ADShakeManager.getInstance().closeShake();
    }

    /**
     * Shows the shake icon only if shaking is on and the bean's showIcon is "Y"; otherwise any
     * existing icon is removed. An existing view with an equal bean is updated in place. The new
     * view is 79.2 × 89.6 dp and is added to the Activity window rather than to this layout.
     */
    private void addShakeView() {
        Logger.d("shake", "isOpenShake ="
                + ADShakeManager.getInstance().isOpenShake());
        if (ADShakeManager.getInstance().isOpenShake()) {
            ShakeBean mShakeBean = ADShakeManager.getInstance().getShakeBean();
            if (mShakeBean != null && "Y".equalsIgnoreCase(mShakeBean.showIcon)) {
                Logger.i("AESCoder", "添加摇一摇视图");
                if (mShakeView != null && mShakeView.shakeBean != null) {
                    if (mShakeView.shakeBean.equals(mShakeBean)) {
                        mShakeView.setShakeBean(mShakeBean);
                        return;
                    } else {
                        delShakeView();
                    }
                }
                mShakeView = new ShakeView(getContext(), mShakeBean, true);
                int margin_bottom = 0;
                int margin_left = 0;

                int t = ViewTools.dip2px(getContext(), 79.2f);
                int b = ViewTools.dip2px(getContext(), 89.6f);

                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(t, b);


                // iconPosition "0" pins it bottom-right and "1" bottom-left; the bottom margin
                // adds the config's bottom padding. Any other value leaves the default gravity and
                // no margins.
                if ("0".equals(mShakeBean.iconPosition)) {
                    layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;


                    margin_left = PluginFitUtils.getInstance().getDimen(R.dimen.rym_shake_Margin_left);

                    margin_bottom = PluginFitUtils.getInstance().getDimen(R.dimen.rym_shake_Margin_bottom) +
                            mAnyDoorViewConfig.getmBottomPadding();

                    layoutParams.setMargins(0, 0, margin_left, margin_bottom);
                } else if ("1".equals(mShakeBean.iconPosition)) {
                    layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    margin_left = PluginFitUtils.getInstance().getDimen(R.dimen.rym_shake_Margin_left);

                    margin_bottom = PluginFitUtils.getInstance().getDimen(R.dimen.rym_shake_Margin_bottom) + mAnyDoorViewConfig.getmBottomPadding();

                    layoutParams.setMargins(margin_left, 0, 0, margin_bottom);
                }
                if (mContext != null) {
                    mContext.getWindow().addContentView(mShakeView, layoutParams);
                }
                // If this view was hidden while no icon existed, the new icon starts hidden.
                // Otherwise an enabled icon is visible only in S_CENTER.
                if (isShakeViewVisibility) {
                    mShakeView.setVisibility(View.GONE);
                    ADShakeManager.getInstance().closeShake();
                } else {
                    if (mShakeView.enabled) {
                        mShakeView.setVisibility(S_CENTER.equals(mScreenState) ? View.VISIBLE : View.GONE);
                    }
                }
                TDManager.setTalkingData("摇一摇", "摇一摇图标曝光", ADShakeManager.getInstance().setShakeData());
                ADShakeManager.getInstance().openShake();
            }
        } else {
            delShakeView();
        }
    }

    /**
     * The shake view lives in the window content, so it is detached from whatever parent holds it
     * and the field is cleared. After that, addShakeView or setShakeshow(VISIBLE) builds a new
     * one.
     */
    private void delShakeView() {
        if (mShakeView != null) {
            // 摇一摇视图添加在窗口内容中，需从其父视图移除
            ViewGroup parent = (ViewGroup) mShakeView.getParent();
            if (parent != null) {
                parent.removeView(mShakeView);
            }
            mShakeView = null;
        }
    }

    /**
     * A disabled shake view is left alone. An enabled one changes only when the visibility
     * differs. When none exists, VISIBLE tries to create one; addShakeView may decline, hence the
     * null check.
     */
    public void setShakeshow(int visibility) {
        if (mShakeView != null && !mShakeView.enabled) {
            return;
        }
        if (mShakeView != null && mShakeView.enabled) {
            if (visibility != mShakeView.getVisibility()) {
                mShakeView.setVisibility(visibility);
            }
        }
        if (mShakeView == null && visibility == View.VISIBLE) {
            addShakeView();
            if (mShakeView != null) {
                mShakeView.setVisibility(visibility);
            }
        }
    }

    public ShakeView getShakeView() {
        return mShakeView;
    }

}
