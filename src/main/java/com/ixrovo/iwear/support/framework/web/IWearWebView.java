/*
 * Wraps a WebView in a FrameLayout that also holds a rotating loading indicator and an optional
 * back button, and configures the page for JavaScript, storage, caching and a fixed text size. The
 * WebViewClient toggles the loading indicator and the pageFinished flag, shows NetErrorFragment on
 * offline loads, network errors and main-frame 404/500 responses, and forwards page events to an
 * optional IWebViewClientListener. The WebChromeClient hands file inputs to an IWearFileChooser,
 * whose replies arrive when the hosting activity passes its results to handleActivityResult.
 * Geolocation prompts become an allow/reject dialog, and overscroll positions go to an optional
 * IWebViewScrollListener.
 */
package com.ixrovo.iwear.support.framework.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixrovo.iwear.R;
import com.ixrovo.iwear.support.framework.AppConfig;
import com.ixrovo.iwear.support.framework.logger.LocalLogger;
import com.ixrovo.iwear.support.framework.util.Utils;

import java.util.HashSet;

public class IWearWebView extends FrameLayout implements NetErrorFragment.NetErrorRefreshListener {

    private static final String logTag = IWearWebView.class.getSimpleName();

    /**
     * Host activity, cast from the constructor's Context. It supplies back-key handling and, being
     * passed to NetErrorFragment.show, must also be a FragmentActivity.
     */
    private BaseWebActivity activity;

    private WebView webView;
    /**
     * Created in initWebChromeClient; handleActivityResult routes every file result into it.
     */
    private IWearFileChooser fileChooser;

    private IWebViewClientListener webViewClientListener;
    private IWebViewScrollListener scrollListener;

    private ImageView loadingView;
    private RotateAnimation loadingAnimation;
    private ImageView backButton;

    /**
     * False from onPageStarted until onPageFinished, and callJsFunction drops calls while it is
     * false. It is volatile so that a read from another thread sees the latest write.
     */
    private volatile boolean pageFinished = false;

    /**
     * URLs registered through markUrlVisited; when one of them finishes loading, onPageFinished
     * leaves the loading indicator showing.
     */
    private HashSet<String> visitedUrls = new HashSet<String>();

    public IWearWebView(Context context) {
        super(context);
        initialize(context);
    }

    public IWearWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public IWearWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        // The Context must be a BaseWebActivity, or this cast throws ClassCastException. The order
        // matters: the WebView must exist before settings and clients are applied, and views added
        // later draw above it, so the loading view and back button sit on top.
        this.activity = (BaseWebActivity) context;
        initWebView();
        initWebSettings();
        initWebViewClient();
        initWebChromeClient();
        initLoadingView();
        initBackButton();
    }

    public WebView getInnerWebView() {
        return webView;
    }

    public void setWebViewClientListener(IWebViewClientListener webViewClientListener) {
        this.webViewClientListener = webViewClientListener;
    }

    public void setWebViewScrollListener(IWebViewScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    /**
     * Posting to the WebView's queue runs the load on the UI thread, so this may be called from
     * any thread; the load happens later, not before this method returns.
     */
    public void loadUrl(final String url) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    public void callJsFunction(String method, String... params) {
        if (TextUtils.isEmpty(method)) {
            return;
        }
        // Calls made while a page is still loading are dropped, not queued.
        if (!pageFinished) {// JS回调的时候需要确保页面加载完成
            return;
        }
        // Builds a guarded call: method "onData" with params "1" and "'ok'" gives
        // javascript:(function(){ if(typeof(onData)==='function'){onData(1,'ok'); } })(); and the
        // typeof check keeps a missing function from throwing inside the page.
        loadUrl("javascript:(function(){ "
                + "if(typeof(" + method + ")==='function'){"
                + method + "(" + joinArgs(params) + "); } })();");
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    /**
     * When the back button is disabled by config, backButton is null and this does nothing.
     * INVISIBLE keeps the button's layout space.
     */
    public void setBackButtonVisible(boolean isVisible) {
        if (backButton != null) {
            if (isVisible) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        // Each request code maps to one IWearFileChooser handler and any other code is ignored, so
        // the activity can forward all of its results here.
        switch (requestCode) {
            case 10001:
                fileChooser.onFileChooserResult(resultCode);
                break;
            case 10002:
                fileChooser.onOpenFileResult(resultCode);
                break;
            case 10003:
                fileChooser.onFileChooserActivityResult(resultCode, data);
                break;
            case 10004:
                fileChooser.onOpenFileActivityResult(resultCode, data);
                break;
        }
    }

    private void initWebView() {
        // InnerWebView is used instead of a plain WebView so that overscroll positions reach
        // scrollListener.
        webView = new InnerWebView(activity);
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // loading显示时拦截按下事件
                return event.getAction() == MotionEvent.ACTION_DOWN && loadingView.getVisibility() == View.VISIBLE;
            }
        });
        this.addView(webView);
    }

    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        //支持js
        settings.setJavaScriptEnabled(true);
        //设置缩放和适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //允许读取本地文件
        settings.setAllowFileAccess(true);
        //使用默认缓存策略
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //开启dom storage
        settings.setDomStorageEnabled(true);
        //开启数据库存储
        settings.setDatabaseEnabled(true);
        //设置AppCache缓存文件
        settings.setAppCacheEnabled(true);
        // getDir returns an app-private directory and creates it if absent, so the AppCache files
        // stay in the app's own storage.
        settings.setAppCachePath(activity.getDir("cache", Context.MODE_PRIVATE).getPath());
        //取消缩放按钮和缩放功能
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        //设置字体大小统一不随系统字体大小改变而改变
        settings.setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //允许video自动播放
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images,
            // rather than blocking all mixed content.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (!AppConfig.isRelease()) {//本地测试WebView仅在4.4.及以上版本才能远程调试
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    private void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LocalLogger.info(logTag, "shouldOverrideUrlLoading：" + url);

                // The listener's answer decides whether the WebView loads the URL itself; without
                // a listener the default WebViewClient behaviour applies.
                if (webViewClientListener != null) {
                    return webViewClientListener.shouldOverrideUrl(view, url);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LocalLogger.info(logTag, "onPageStarted：" + url);

                // 操作loading动画
                showLoading(true);
                // Reset so that callJsFunction drops calls while the new page loads.
                pageFinished = false;

                if (webViewClientListener != null) {
                    webViewClientListener.onPageStarted2(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LocalLogger.info(logTag, "onPageFinished：" + url);

                if (!visitedUrls.contains(url)) {// 集合中的URL加载完成后不自动隐藏loading
                    showLoading(false);
                }

                pageFinished = true;

                // An offline load of anything other than about:blank shows the error page and
                // skips onPageFinished2; about:blank is excluded so a blank page is never reported
                // as an error.
                if (!Utils.isNetworkAvailable(activity) && !"about:blank".equals(url)) {// 无网络
                    LocalLogger.error(logTag, "onReceivedError：-2, " + "net::ERR_INTERNET_DISCONNECTED");
                    NetErrorFragment.show(activity, IWearWebView.this);

                } else {
                    if (webViewClientListener != null) {
                        webViewClientListener.onPageFinished2(view, url);
                    }
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if (webViewClientListener != null) {
                    webViewClientListener.onHistoryUpdated(view, url, isReload);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The error page is shown here only while the network is available; the offline
                // case is reported from onPageFinished instead.
                if (Utils.isNetworkAvailable(activity)) {
                    LocalLogger.error(logTag, "onReceivedError：" + errorCode + ", " + description);

                    // 操作loading动画
                    showLoading(false);

                    // 提示网络错误
                    NetErrorFragment.show(activity, IWearWebView.this);
                }
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                // Subresource failures, such as a missing image, are ignored. For the main page
                // the loading indicator is hidden on any HTTP error, but the error page appears
                // only for 404 and 500.
                if (request.isForMainFrame()) {
                    showLoading(false);
                    int statusCode = errorResponse.getStatusCode();
                    LocalLogger.error(logTag, "onReceivedHttpError：" + statusCode);
                    if (404 == statusCode || 500 == statusCode) {
                        NetErrorFragment.show(activity, IWearWebView.this);
                    }
                }
            }
        });
    }

    private void initWebChromeClient() {
        fileChooser = new IWearFileChooser(activity, webView);

        webView.setWebChromeClient(new WebChromeClient() {

            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                fileChooser.openChooser(uploadFile, "image/*", null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                fileChooser.openChooser(uploadFile, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                fileChooser.openChooser(uploadFile, acceptType, capture);
            }

            @TargetApi(21)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return fileChooser.showFileChooser(webView, filePathCallback, fileChooserParams);
            }
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)  {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                try {
                    String geo_title = activity.getString(R.string.text_geo_title);
                    String geo_content = activity.getString(R.string.text_geo_content);
                    String geo_allow = activity.getString(R.string.text_geo_allow);
                    String geo_reject = activity.getString(R.string.text_geo_reject);
                    //弹出框提示是否允许获取定位数据
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(geo_title)
                            .setMessage(String.format(geo_content, origin))
                            .setCancelable(true)
                            .setPositiveButton(geo_allow,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            callback.invoke(origin, true, false);
                                        }
                                    })
                            .setNegativeButton(geo_reject,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            callback.invoke(origin, false, false);
                                        }
                                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initLoadingView() {
        loadingView = new ImageView(activity);
        loadingView.setImageResource(R.drawable.ic_loading);
        loadingView.setScaleType(ImageView.ScaleType.FIT_XY);
        int width = getResources().getDimensionPixelOffset(R.dimen.ic_loading_width);
        int height = getResources().getDimensionPixelOffset(R.dimen.ic_loading_height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(params);
        loadingView.setVisibility(View.GONE);
        this.addView(loadingView);

        // Pivots at half the view's own width and height so the icon spins about its centre,
        // making one full turn every 1000 ms; a repeat count of -1 is RotateAnimation.INFINITE.
        loadingAnimation = new RotateAnimation(
                0, 360,
                RotateAnimation.RELATIVE_TO_SELF, .5f,
                RotateAnimation.RELATIVE_TO_SELF, .5f
        );// 创建旋转动画

        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(-1);
        loadingAnimation.setRepeatMode(RotateAnimation.RESTART);
        loadingAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        loadingAnimation.setStartOffset(0);
    }

    protected void markUrlVisited(String url, boolean isVisited) {
        // Registering a URL keeps the loading indicator visible after that URL finishes, until
        // showLoading(false) is called or the 10-second timeout fires.
        if (isVisited) {
            visitedUrls.add(url);
        } else {
            visitedUrls.remove(url);
        }
    }

    protected void showLoading(boolean show) {
        if (show) {
            // Only a change from hidden to visible starts the animation and schedules the timeout,
            // so repeated calls while the indicator is already showing add no further timers.
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startAnimation(loadingAnimation);

                // 显示超过10秒不管是否有加载好
                loadingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                    }
                }, 10000);
            }

        } else {
            // Clearing the animation stops the infinite rotation; setting the view to GONE alone
            // would not stop it.
            loadingView.setVisibility(View.GONE);
            loadingView.clearAnimation();
        }
    }

    /**
     * 初始化回退按钮
     */
    private void initBackButton() {
        if (!AppConfig.isBackButtonEnabled()) {//根据配置决定是否显示回退按钮
            return;
        }
        // This runs only when the back button is enabled, so backButton stays null otherwise, and
        // setBackButtonVisible checks for that.
        backButton = new ImageView(activity);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click is handled like the hardware back key, with no KeyEvent.
                activity.handleBackKey((KeyEvent) null);
            }
        });
        int paddingLeft = getResources().getDimensionPixelOffset(R.dimen.ic_title_bar_back_pl);
        int paddingRight = getResources().getDimensionPixelOffset(R.dimen.ic_title_bar_back_pr);
        backButton.setPadding(paddingLeft, 0, paddingRight, 0);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setImageResource(R.drawable.arrow_back_new);
        int height = getResources().getDimensionPixelOffset(R.dimen.ic_title_bar_back_height);
        // The button has wrap-content width, a fixed height and no gravity, so FrameLayout places
        // it in the top-left corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, height);
        backButton.setLayoutParams(params);
        this.addView(backButton);
    }

    /**
     * Joins the arguments with commas as raw JavaScript text, turning nulls into empty strings;
     * {"1", null, "'a'"} gives 1,,'a'. Nothing is quoted or escaped, so callers must pass
     * JavaScript literals.
     */
    private String joinArgs(String[] args) {
        if (args == null || args.length == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (String s : args) {
            if (s == null) {
                s = "";
            }
            if (index > 0)
                builder.append(",");
            builder.append(s);
            index++;
        }
        return builder.toString();
    }

    @Override
    public void onRefresh() {
        // NetErrorFragment calls this when the user retries. Reloading restarts the loading
        // indicator through onPageStarted.
        webView.reload();
    }

    private class InnerWebView extends WebView {

        public InnerWebView(Context context) {
            super(context);
        }

        @Override
        protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

            // Reports the vertical scroll position, together with the current URL, on every
            // overscroll.
            if (scrollListener != null) {
                scrollListener.onScroll(getUrl(), scrollY);
            }
        }
    }

    /**
     * Optional page hooks, each called after the wrapper's own handling; onPageFinished2 is
     * skipped when the load ended without a network.
     */
    public interface IWebViewClientListener {

        void onPageStarted2(WebView webView, String url, Bitmap favicon);

        void onPageFinished2(WebView webView, String url);

        void onHistoryUpdated(WebView webView, String url, boolean isReload);

        boolean shouldOverrideUrl(WebView webView, String url);

    }

    public interface IWebViewScrollListener {

        void onScroll(String url, int scrollY);

    }
}
