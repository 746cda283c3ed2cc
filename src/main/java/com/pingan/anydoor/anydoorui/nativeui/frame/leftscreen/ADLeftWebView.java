/*
 * Hosts a left-screen web page inside a horizontally scrollable layout, with a loading animation,
 * an error view and a bottom strip holding an arc and a background image. loadPage creates the web
 * view and its helper on demand and loads the plugin URL from the plugin cache. Bus events then
 * drive the state: a start event arms a 10000 ms timeout, finish or render events fade out the
 * loading layout and reveal the web content, and error events blank the page and show the error
 * view. The loading and finished flags stop repeated loads, and releaseWebView resets them along
 * with the web view when the page is hidden or the view detaches. JavaScript callback params are
 * also collected, and plugin state events are forwarded to each of them.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.Toast;

import com.pingan.anydoor.anydoorui.R;
import com.pingan.anydoor.anydoorui.nativeui.UIManager;
import com.pingan.anydoor.hybird.activity.view.RYMManifestWebView;
import com.pingan.anydoor.hybird.bridge.ADH5IfManager;
import com.pingan.anydoor.hybird.utils.WebViewHelper;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.utils.PluginFitUtils;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.pic.IPicCallBack;
import com.pingan.anydoor.sdk.module.pic.PicManager;
import com.pingan.anydoor.sdk.module.plugin.ADPluginCacheManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ADLeftWebView extends RelativeLayout {


    private Scroller scroller;
    private RYMManifestWebView webView;
    private RelativeLayout webContainer;
    private WebViewHelper webViewHelper;
    private GifView loadingGif;
    private View gifLayout;
    /**
     * loading is set when a URL load starts and cleared on finish, error or release; finished is
     * set once the loading layout has been hidden. Together they keep loadPage from starting a
     * second load.
     */
    private boolean loading = false;
    private boolean finished = false;
    private PluginInfo plugin;
    private WebErrorView errorView;
    private WebArcView webArcView;
    private ImageView bgImage;
    /**
     * Created lazily by type-43 events; a param whose hashCode is already present is not added
     * again.
     */
    private List<HFJsCallbackParam> jsCallbacks;
    private FrameLayout arcContainer;
    /**
     * Makes startGifLoading start the animation once per web view lifecycle; releaseWebView clears
     * it.
     */
    private boolean gifStarted;

    public ADLeftWebView(Context context) {
        super(context);
        initView(context);
    }

    public boolean isPartlyShown() {
        int x = getScrollX();
        // True only strictly between 0 and the width, e.g. 540 of 1080.
        if (x < getWidth() && x > 0) {
            return true;
        }
        return false;
    }

    public boolean isScrollFinished() {
        return scroller.isFinished();
    }

    public boolean isAtLeftEdge() {
        return getScrollX() == 0;
    }

    public boolean isLeftHalf() {
        if (getScrollX() < getWidth() / 2) {
            return true;
        }
        return false;
    }

    public void setLeftArcViewVisiable(boolean visiable) {
        if (arcContainer != null){
            // GONE rather than INVISIBLE, so a hidden arc container takes no space in the bottom
            // strip.
            arcContainer.setVisibility(visiable? View.VISIBLE : View.GONE);
        }
    }


    public boolean canShowWebPage() {
        // A page may be shown only when no load is running and the view is scrolled less than half
        // its width.
        if (loading) {
            Logger.i("ADLeftWebView", "正在加载--- ");
            return false;
        }
        return  isLeftHalf();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps x to [0, width], like the left screen view, but updates no arc.
        int [] range = new int[]{0, getWidth()};
        if (x < range[0]) {
            x = range[0];
        }
        if (x > range[1]) {
            x = range[1];
        }
        super.scrollTo(x, y);

    }

    @Override
    public void computeScroll() {
        // Each draw pass applies the next Scroller position through the clamping scrollTo and asks
        // for another frame until the scroll ends.
        if (scroller != null && scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Cancels any running scroll, then animates to 'to'; a negative delay means 300 ms, e.g. 0 to
     * 720 with delay -1 moves 720 px in 300 ms.
     */
    public void smoothScrollTo(int to, int delay) {
        if (scroller != null) {
            scroller.forceFinished(true);
        }
        int s = getScrollX();
        int d = to - s;
        if (d == 0) {
            return;
        }
        if (delay < 0) {
            delay = 300;
        }
        scroller.startScroll(s, 0, d, 0, delay);
        invalidate();
    }

    private void initView(Context context) {

        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        setClipChildren(false);
        setClipToPadding(false);
        this.setWillNotDraw(false);


        // The frame layout holds the hidden web container beneath the loading layout. The error
        // view and the bottom strip are added later to this layout, so they draw above it, and the
        // strip is aligned to the parent's bottom.
        FrameLayout frameLayout = new FrameLayout(context);
        this.addView(frameLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));


        webContainer = new RelativeLayout(context);
        frameLayout.addView(webContainer, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        webContainer.setVisibility(GONE);


        gifLayout = View.inflate(context, R.layout.rym_left_webview_gif, null);
        LinearLayout.LayoutParams gifParams =
                new LinearLayout.LayoutParams(-1, -1);
        frameLayout.addView(gifLayout, gifParams);

        loadingGif = (GifView) gifLayout.findViewById(R.id.rym_lft_web_load_gif1);

        errorView = new WebErrorView(context);
        RelativeLayout.LayoutParams errorParams =
                new RelativeLayout.LayoutParams(-1, -1);
        this.addView(errorView, errorParams);
        errorView.setVisibility(GONE);
        setErrorListeners();

        LinearLayout bottomLayout = new LinearLayout(context);
        int bottomHeight;
        // The plugin width in pixels sets the strip's height; the arc container and background
        // image are a quarter of that wide.
        bottomHeight = PluginFitUtils.getInstance().getPluginWidthPx();
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, bottomHeight);
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        this.addView(bottomLayout, bottomParams);
        bottomLayout.setClipChildren(false);
        bottomLayout.setClipToPadding(false);
        bottomLayout.setWillNotDraw(false);
        View view = new View(context);
        // A spacer one pixel narrower than the screen width places the arc container at the
        // screen's right edge in the horizontal strip.
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(Tools.getScrenWidth(context) - 1, bottomHeight);
        bottomLayout.addView(view, viewParams);
        arcContainer = new FrameLayout(context);
        RelativeLayout.LayoutParams arcContainerParams = new RelativeLayout.LayoutParams(bottomHeight / 4, bottomHeight);
        bottomLayout.addView(arcContainer, arcContainerParams);

        webArcView = new WebArcView(context, bottomHeight);
        arcContainer.addView(webArcView);
        bgImage = new ImageView(context);
        RelativeLayout.LayoutParams bgImageParams = new RelativeLayout.LayoutParams(bottomHeight / 4,
                bottomHeight);
        arcContainer.addView(bgImage, bgImageParams);
        arcContainer.setAlpha(0.8F);
        bgImage.setVisibility(View.GONE);
        // The background image is only requested when a network is available; retryLoad asks for
        // it again while it is still GONE.
        if (Tools.isNetworkAvailable(context)) {
            loadBgImage();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.d("ADLeftWebView", "onAttachedToWindow-----");
        // The registration check keeps repeated attaches from registering twice; detaching
        // unregisters, stops the gif and releases the web view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.d("ADLeftWebView", "onDetachedFromWindow-----");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (loadingGif != null) {
            loadingGif.stopAnimation();
        }
        releaseWebView();

    }

    public void startGifLoading() {
        if (!gifStarted) {
            if (loadingGif != null) {
                gifStarted = true;
                loadingGif.startAnimation();
            }
        }
    }


    /**
     * The loading animation starts even offline, where the error view is shown in type 2. Online,
     * it returns if a load is running or finished; otherwise it builds the web view if needed and
     * loads the plugin URL. A missing plugin skips the load without showing an error.
     */
    public synchronized void loadPage() {
        startGifLoading();
        Logger.d("ADLeftWebView", "is HalfDisplay------");

        if (Tools.isNetworkAvailable(getContext())) {
            if (loading) {
                return;
            }
            if (finished) {
                return;
            }
            Logger.d("ADLeftWebView", "start add webview and load url------1");

            plugin = ADPluginCacheManager.getInstance().getZHGJIDPlugin();
            if (plugin != null) {
                createWebView();
                loading = true;
                webView.loadUrl(plugin.getUrl());
            }
            Logger.d("ADLeftWebView", "start add webview and load url------2");
        } else {
            errorView.setNetErrorType(2);
            errorView.setVisibility(VISIBLE);
        }
    }



    public void hideWebPage() {
        Logger.d("ADLeftWebView", "left web view removeed ");
        if (gifLayout != null) {
            // The loading layout is made visible again so the next load starts behind it.
            gifLayout.setVisibility(VISIBLE);
        }
        releaseWebView();
        // Passes 0L to setmToCenterPageTime.
        PAAnydoorInternal.getInstance().setmToCenterPageTime(0L);
    }




    /**
     * gifStarted and the timeout are always cleared, but loading, finished and the web view are
     * reset only when a helper exists; the web view is taken out of its container before it is
     * destroyed.
     */
    private void releaseWebView() {
        gifStarted = false;
        cancelTimeout();
        if (webViewHelper != null) {
            loading = false;
            finished = false;
            Logger.d("ADLeftWebView", "left web mWebViewHelper releaseWeb  1111 ");
            webViewHelper.releaseWebView();
            webViewHelper = null;
            if (webView != null) {
                webView.removeAllViews();
                webContainer.removeView(webView);
                webView.destroy();
                webView = null;
            }
        }
    }


    public void onEventMainThread(WebViewBusEvent event) {
        if (webView == null) {
            return;
        }
        // An event carrying a web view id is ignored unless the id equals this web view's hashCode
        // as a string; events without an id are handled.
        if (event.getmWebview() != null) {
            if (!event.getmWebview().equals(webView.hashCode() + "")) {
                return;
            }
        }
        switch (event.getType()) {
            case 27:
                Logger.i("ADLeftWebView", "页面开始加载--- ");
                // Only the latest start counts: a pending message 17 is removed before a new one
                // is queued for 10000 ms later.
                cancelTimeout();
                timeoutHandler.sendEmptyMessageDelayed(17, 10000);
                break;
            case 28:
                Logger.i("ADLeftWebView", "ON_FINISHED  页面开始加载完成--- ");
                hideLoadingGif();
                break;
            // Both error types blank the page, show the error view in type 1 and clear loading.
            case 29:
            case 30:
                Logger.i("ADLeftWebView", "web h5加载异常 ");
                errorView.setNetErrorType(1);
                showError();
                loading = false;
                break;
        }
    }

    private void cancelTimeout() {
        timeoutHandler.removeMessages(17);
    }

    /**
     * The handler is built on the thread that constructs this view. When message 17 arrives before
     * the page finishes, the error view is shown in type 3. hideLoadingGif, showError and
     * releaseWebView remove the pending message.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    errorView.setNetErrorType(3);
                    errorView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    public void onEventMainThread(PluginBusEvent event) {
        switch (event.getType()) {
            case 42:
                // Expects a two-element string array and sends it with code 1001 to every
                // registered callback; e.g. postLoadedEvent's {"ViewPage","Left"} becomes
                // {"methodName":"ViewPage","state":"Left"}.
                String[] s = (String[]) event.getParam();
                if (jsCallbacks != null) {
                    for (HFJsCallbackParam jsCallbackParam : jsCallbacks) {
                        ADH5IfManager.postEventJson(jsCallbackParam, 1001,
                                "{\"methodName\":\"" + s[0] + "\",\"state\":\"" + s[1] + "\"}");
                        Logger.i("jsevent", "jsevent==" + "{\"methodName\":\"" + s[0] + "\",\"state\":\"" + s[1] + "\"}");
                    }
                }
                break;

            case 43:
                // Registers a callback, returning early if one with the same hashCode is already
                // in the list.
                HFJsCallbackParam jsCallbackParam = (HFJsCallbackParam) (event.getParam());
                if (jsCallbacks == null) {
                    jsCallbacks = new ArrayList<>();
                } else {
                    for (HFJsCallbackParam param : jsCallbacks) {
                        if (param.hashCode() == jsCallbackParam.hashCode()) {
                            return;
                        }
                    }
                }
                jsCallbacks.add(jsCallbackParam);
                break;

            case 44:         // h5页面渲染完成
                Logger.i("ADLeftWebView", "h5页面渲染完成    开始加载完成--- ");
                // Render completion ends loading the same way a finish event does, then posts the
                // loaded event.
                hideLoadingGif();
                postLoadedEvent();
                break;
        }
    }


    private void setErrorListeners() {
        // Refresh retries the load; return calls UIManager's switchToScreen.
        errorView.setBtRefrshListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();

            }
        });

        errorView.setBtReturnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIManager.getInstance().switchToScreen();
            }
        });
    }


    /**
     * Reloads only while the error view is visible. It recreates a released web view, hides the
     * error, and prefers the URL that showError saved in the tag over the plugin URL. Offline it
     * only shows a toast.
     */
    public void retryLoad() {
        Logger.i("ADLeftWebView", "WebView RETRY page ");
        if (Tools.isNetworkAvailable(getContext())) {
            if (plugin == null) {
                plugin = ADPluginCacheManager.getInstance().getZHGJIDPlugin();
            }
            if (errorView != null && errorView.getVisibility() == VISIBLE) {

                if (webView == null) {
                    createWebView();
                }

                Logger.d("ADLeftWebView:mWebView=" + webView);

                errorView.setVisibility(GONE);

                if (webView != null && webView.getTag() != null) {
                    webView.loadUrl((String) webView.getTag());
                } else if (plugin != null) {
                    webView.loadUrl(plugin.getUrl());
                }
            }
            // Retries the background image whenever it is still GONE, even if the error view was
            // not showing.
            if (bgImage != null && bgImage.getVisibility() == View.GONE) {
                loadBgImage();
            }
        } else {

            Toast.makeText(getContext(), "请检查您的网络！", Toast.LENGTH_SHORT).show();
        }
    }

    private void showError() {
        cancelTimeout();
        // The failing URL is kept in the tag before the page is blanked with empty HTML, so a
        // retry reloads it rather than the blank page.
        webView.setTag(webView.getUrl());
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        errorView.setVisibility(VISIBLE);
    }


    private void createWebView() {
        // Each piece is built only if missing. A new web view resets loading and finished and is
        // added to the container, and the helper wraps whichever web view is current.
        if (webView == null) {
            loading = false;
            finished = false;

            webView = new RYMManifestWebView(getContext());

            webContainer.addView(webView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }

        if (webViewHelper == null) {
            webViewHelper = new WebViewHelper(webView,getContext());
            webViewHelper.initWebview();
        }
    }

    /**
     * Takes the first background image URL of the plugin and loads it only if it contains "http"
     * in any case. The image is made visible on the main thread after a successful load; a failure
     * leaves it GONE.
     */
    public void loadBgImage() {
        if (plugin == null) {
            plugin = ADPluginCacheManager.getInstance().getZHGJIDPlugin();
        }
        if (plugin == null) {
            return;
        }
        String url = null;
        List<String> bgImgs = plugin.getBgImgs();
        if (bgImgs != null && bgImgs.size() > 0) {
            url = bgImgs.get(0);
        }
        if (!TextUtils.isEmpty(url) && url.toLowerCase(Locale.CHINA).contains("http")) {
            PicManager.getIPAAnydoorPic().loadPic(getContext(), url, bgImage, new IPicCallBack() {
                @Override
                public void onPicLoadSuccess(Drawable drawable) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (bgImage != null && webArcView != null) {
                                bgImage.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                @Override
                public void onPicLoadFaild() {

                }
            });
        }
    }

    private void postLoadedEvent() {
        // Uses the same type-42 event that onEventMainThread forwards to JS callbacks, so each
        // registered callback hears of the loaded page.
        EventBus.getDefault().post(new PluginBusEvent(42,
                new String[]{"ViewPage", "Left"}));
    }

    private void hideLoadingGif() {
        // finished makes this run once per load. The loading layout fades out over 500 ms, then
        // goes GONE with its alpha reset to 1 so it shows fully next time. The web container is
        // revealed at once, the flags flip, the loaded event is posted and the timeout is
        // cancelled.
        if (!finished) {
            gifLayout.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (gifLayout != null) {
                        gifLayout.setVisibility(GONE);
                        gifLayout.setAlpha(1);
                    }
                }
            });
            webContainer.setVisibility(VISIBLE);
            loading = false;
            finished = true;
            postLoadedEvent();
            cancelTimeout();
        }

    }

    public boolean isTouchInside(float x, float y) {
        // Every point counts as inside this view.
        return true;
    }

}
