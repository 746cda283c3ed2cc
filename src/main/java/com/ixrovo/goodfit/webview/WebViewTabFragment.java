/*
 * Hosts a hybrid web page inside a tab. newInstance stores the URL, cookie and top-bar options as
 * arguments, createContent builds the web view and its clients, and the first load starts once the
 * views exist and the tab is visible to the user. Page callbacks and bridge methods post numbered
 * messages to the shared handler, and handleMessage turns them into scheme dispatch, reloads,
 * title-bar updates or JavaScript calls into the page. Hiding the tab releases the web view, and
 * showing it again rebuilds the views and reloads. The cacheLock monitor and the resourceCached
 * flag let WaitResourceCachedRunnable block until setResourceCached signals. Lifecycle steps go
 * into a timeline that onDestroy reports.
 */
package com.ixrovo.goodfit.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.goodfit.usercenter.utils.LoginUtil;
import com.ixrovo.goodfit.webview.apm.TabWebViewApm;
import com.ixrovo.goodfit.webview.apm.WebViewApmData;
import com.ixrovo.goodfit.webview.apm.WebViewTimeLine;
import com.ixrovo.goodfit.webview.cache.CheckVersionUtil;
import com.ixrovo.goodfit.webview.cache.CordovaResourceSyncInterface;
import com.ixrovo.goodfit.webview.cordova.HybridPlugin;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;
import com.ixrovo.mobileapi.HttpsUrlTools;
import com.ixrovo.mobileapi.dns.FbAntiSupport;
import com.ixrovo.modulebasic.util.DirConstants;
import com.ixrovo.scan.R;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.DisplayUtil;
import com.ixrovo.support.util.MD5Util;
import com.ixrovo.usercenter.utils.H5SafeBrowseSetting;
import com.valrato.webviewsetting.CookieUtil;
import com.valrato.webviewsetting.TopBar;
import com.valrato.webviewsetting.WebPajkSettings;
import com.valrato.webviewsetting.WhiteDomain;
import com.pingan.common.EventHelper;
import com.pingan.common.PayResult;
import com.pingan.papd.ui.activities.web.WebActControl;
import com.pingan.papd.ui.fragments.tabs.BaseTabFragment;
import com.pingan.papd.utils.JsUtils;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.papd.utils.WebViewIntentUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewTabFragment extends BaseTabFragment implements HybridInterface, InstanceObjectInterface, CordovaResourceSyncInterface {

    /**
     * Current page URL. It is set from the arguments, replaced on each in-page navigation in
     * shouldOverrideUrlLoading, and reset to the argument value by reinitView.
     */
    protected String url;
    /**
     * Built in onCreate with this fragment's handler; renewToken delegates to it.
     */
    private WebActControl webActControl;
    /**
     * Built in onCreate for domain, so applyTopBar and every load path that uses it need onCreate
     * to have run first.
     */
    private CookieUtil cookieUtil;
    private String domain;

    private static long DEFAULT_TIMEOUT = 100000;
    private RelativeLayout contentLayout;

    @Nullable
    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    protected int getLayoutId() {
        return com.ixrovo.iwear.R.layout.activity_webview;
    }

    private final String logTag = getClass().getSimpleName();
    protected SystemWebView webView;
    private SystemWebViewClient webViewClient;
    private WebChromeClient chromeClient;
    protected String tabType;
    /**
     * Stores callbacks parsed from scheme actions. It is created in bindViews if absent, replaced
     * in createWebView, and released whenever the web view is released.
     */
    private SchemeCallBackWeb schemeCallBack = null;
    /**
     * Set when a hidden tab released its web view; the next visible hint uses it to rebuild the
     * views through reinitView.
     */
    private boolean wasHidden = false;
    /**
     * 是否需要同步Cookie
     */
    private boolean syncCookie = false;

    /**
     * 是否是公共模块
     */
    private boolean isPublic = false;
    /**
     * Toggled by the bridge methods; updateTitleBar reads it to show or hide the left close text.
     */
    private boolean showCloseButton = false;
    private boolean backIconHidden = false;
    /**
     * When true, handleBack hands every back press to the page instead of the web view history.
     */
    private boolean h5BackEnabled = false;

    private boolean h5Topbar = false;
    /**
     * Keeps the JavaScript resume events from firing on the first resume. It stays true while
     * webView is null, because onResume returns before clearing it.
     */
    private boolean firstResume = true;
    /**
     * Becomes true only after loadInitialUrl issues a load for a non-empty URL, and stops
     * setupView and setUserVisibleHint from loading again.
     */
    private boolean urlLoaded = false;
    /**
     * Last value given to setUserVisibleHint; setupView loads right away only if it is true,
     * otherwise the visible hint does the first load.
     */
    private boolean userVisible = false;
    /**
     * When true (the default), hiding the tab releases the web view and showing it again rebuilds
     * it.
     */
    private boolean retainWebView = true;

    public void setRetainWebView(boolean retainWebView) {
        this.retainWebView = retainWebView;
    }

    /**
     * Packs the options into the fragment arguments, which initArguments reads back in onCreate
     * and again in reinitView. A type of 0 makes the page public.
     */
    public static WebViewTabFragment newInstance(String url,
                                                 String title, int type,
                                                 boolean isSyncCookie, String domain, String tabType, boolean isShowH5topBar) {
        WebViewTabFragment fragment = new WebViewTabFragment();
        Bundle args = new Bundle();
        args.putString(WebActControl.KEY_URL, url);
        args.putString(WebActControl.KEY_TITLE, title);
        args.putString(WebActControl.KEY_DOMAIN, domain);
        args.putInt(WebActControl.KEY_TYPE, type);
        args.putString(WebActControl.KEY_TAB_TYPE, tabType);
        args.putBoolean(WebActControl.KEY_IS_SHOW_H5TOPBAR, isShowH5topBar);
        args.putBoolean("is_sync_cookie", isSyncCookie);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private long startTime = 0;
    private long createTime = 0;

    WebViewApmData apmData = new WebViewApmData();
    /**
     * Holds one entry per logged lifecycle step; the whole list goes to TabWebViewApm in
     * onDestroy.
     */
    private List<WebViewTimeLine> timelines = new ArrayList<>();
    /**
     * Shared instance that runs the hybrid scheme actions dispatched by message 6.
     */
    private HybridPlugin hybridPlugin = HybridPlugin.getInstance();

    /**
     * Appends a timeline entry and logs the same data. stage holds this fragment's hash code,
     * endTime the tab type and startTime the elapsedRealtime reading as text. The method lock
     * serialises appends to the ArrayList.
     */
    private synchronized void logTimeline(String extra) {
        WebViewTimeLine timeLine = new WebViewTimeLine();

        timeLine.stage = "" + this.hashCode();
        timeLine.extra = extra;
        timeLine.endTime = tabType;
        timeLine.startTime = "" + SystemClock.elapsedRealtime();
        timelines.add(timeLine);

        Log.d("WEBVIEW_LOAD", this.hashCode() + "|" + SystemClock.elapsedRealtime() + "|" + tabType + "|" + extra);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logTimeline("onActivityCreated");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        logTimeline("onAttach");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        logTimeline("onHiddenChanged : " + hidden);

    }

    /**
     * Handles every message posted to the fragment handler, whether from the web view clients, the
     * bridge methods or WebActControl, which gets the same handler in onCreate. Each message first
     * hides the loading dialog.
     */
    @Override
    public void handleMessage(Message msg) {
        hideLoadingDialog();
        switch (msg.what) {
            // Scheme action. Empty actions and pages outside the white domains are dropped, the
            // callback is recorded, then hybrid actions go to the plugin and all others to the
            // generic scheme resolver.
            case 6:
                if (msg.obj instanceof String) {
                    String action = (String) msg.obj;
                    if (TextUtils.isEmpty(action)) {
                        return;
                    }

                    // The domain check uses the page currently shown, not the target of the
                    // action.
                    if (!WhiteDomain.isWhiteDomain(webView.getUrl())) {
                        PajkLogger.debug("Your url ins't call pajkscheme");
                        return;
                    }


                    if (schemeCallBack != null) {
                        String res = SchemeCallBackWeb.parseCallback(action);
                        // The callback key is the MD5 of JkSchemeUtil.stripQuery(action), not of
                        // the full action string.
                        schemeCallBack.putCallback(MD5Util.md5(JkSchemeUtil.stripQuery(action)), res);
                    }

                    // Both hybrid prefixes go to the plugin, which receives only the content part
                    // of the action.
                    if (JkSchemeUtil.matchesPath(action, "gofit://hybrid?") || JkSchemeUtil.matchesPath(action, "pajk://hybrid?")) {
                        hybridPlugin.execute(JkSchemeUtil.getContent(action), this, getActivity());
                    } else {
                        JkSchemeUtil.resolveScheme(getActivity(), webView, action);
                    }
                }

                break;
            // Re-syncs the top-bar cookie for url and then loads it; 38193 loads without touching
            // cookies.
            case 38192:
                applyTopBar(url);
                loadUrl(url);
                break;
            case 38193:
                loadUrl(url);
                break;
            // Opens the String in msg.obj in a separate WebViewActivity; an object of any other
            // type makes the cast throw.
            case 38194: {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("web_url", (String) msg.obj);
                startActivity(intent);
                break;
            }
            // Page finished or failed; hiding the loading dialog above is all the work needed.
            case 38184:
                break;
            // Load check: progress below 20 counts as not loaded and shows the error view, whose
            // retry reloads only when url is set. With an empty url a message 6 with null obj is
            // also posted, and case 6 ignores it because obj is not a String.
            case 38183:
                if (webView.getProgress() < 20) { // no finished
                    if (TextUtils.isEmpty(url)) {
                        Message.obtain(handler, 6, null).sendToTarget();
                    }
                    showError(1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(WebViewTabFragment.this.url)) {
                                hideError();
                                reloadPage();
                            }
                        }
                    });
                }
                break;
            // Rebuilds the title bar after a bridge method changed one of its flags.
            case 38195:
                updateTitleBar();
                break;
            case 38196:
                renewToken();
                break;
            // 38197 and 38198 report success and failure to the page through sendJsOnMessage.
            case 38197:
                sendJsOnMessage(true);
                break;
            case 38198:
                sendJsOnMessage(false);
                break;
            case 38199:
                SchemeUtil.Companion.openPage(context, "Cordova_h5");
                break;
            case 38200:
                if (msg.obj instanceof String) {
                    String loadedUrl = (String) msg.obj;
                }
                break;
            // Payment result: PayResult parses the String in msg.obj and only its status goes to
            // the page. Any parse failure or non-String obj is caught and dropped.
            case 38201: {
                try {
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 只返回状态码
                    String status = payResult.getResultStatus();
                    PajkLogger.info("PayResult ", (String) msg.obj + " what :" + msg.what);
                    notifyAliPayResult(status);
                } catch (Exception e) {

                }
            }
            break;
        }
    }

    /**
     * Arguments are read before the controller and cookie helper are built, because CookieUtil
     * needs the domain taken from them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        createTime = SystemClock.uptimeMillis();

        logTimeline("onCreate");
        initArguments();
        super.onCreate(savedInstanceState);
        webActControl = new WebActControl(activity, handler);
        cookieUtil = new CookieUtil(context.getApplicationContext(), domain);
    }

    /**
     * Re-run by reinitView. is_sync_cookie defaults to true when absent, and a missing type reads
     * as 0, which also makes the page public. isPublic is only ever set here, never cleared.
     */
    private void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString(WebActControl.KEY_URL);
            syncCookie = args.getBoolean("is_sync_cookie", true);
            h5Topbar = args.getBoolean(WebActControl.KEY_IS_SHOW_H5TOPBAR, false);
            domain = args.getString(WebActControl.KEY_DOMAIN);
            tabType = args.getString(WebActControl.KEY_TAB_TYPE);
            PajkLogger.info("trace KEY_TYPE=" + args.getInt(WebActControl.KEY_TYPE));
            if (args.getInt(WebActControl.KEY_TYPE) == 0) {
                isPublic = true;
            }
        }
    }

    private void checkPublicMode() {
        if (!isPublic) {
            return;
        }
    }

    /**
     * Inflates the layout, adds a one-shot layout listener that logs the end of the first layout
     * pass, and wires the views through setupView.
     */
    @Override
    public View createContent(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup)inflater.inflate(getLayoutId(), container, false);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rootView != null) {
                    // The listener removes itself so the timeline entry is written once.
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    logTimeline("firstCreateWb have finished");


                }
            }
        });

        setupView(rootView);

        return rootView;
    }



    /**
     * Monitor shared with WaitResourceCachedRunnable and setResourceCached; waiters block on it
     * until notified.
     */
    Object cacheLock = new Object();

    /**
     * Written by setResourceCached before it takes the lock, and read by the waiting runnable
     * inside it; a waiter blocks only while the flag is false.
     */
    boolean resourceCached = false;



    /**
     * Runs from createContent and again from reinitView with the same rootView. It rebuilds the
     * title bar, views and clients, and loads only if the tab is visible and nothing has been
     * loaded yet.
     */
    @SuppressLint("NewApi")
    private void setupView(View rootView) {
        // permitAll lets disk and network work run on the calling thread without StrictMode
        // violations.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        initTitleBar(rootView);

        checkPublicMode();
        bindViews(rootView);


    }


    private void initTitleBar(View rootView) {
        updateTitleBar();
    }

    private ViewGroup rootView = null;

    /**
     * Builds the web view and progress bar in code when the layout lacks them, then attaches new
     * chrome and view clients and applies the web settings.
     */
    @SuppressLint({"NewApi", "WrongViewCast"})
    protected void bindViews(View root) {
        PajkLogger.debug("url:" + url);

        hideLoadingView();
        hideError();
        hideEmptyView();
        hideTitleBarRightText();
        webView = (SystemWebView) root.findViewById(R.id.webview);
        progressBar = (ProgressBar) root.findViewById(com.ixrovo.iwear.R.id.pb_webview);

        // With no web view in the layout, the root container is emptied and a new SystemWebView is
        // added. Its layout listener logs the loaded URL once.
        if (webView == null) {
            contentLayout = (RelativeLayout) root.findViewById(com.ixrovo.iwear.R.id.root);
            if (contentLayout != null) {
                contentLayout.removeAllViews();
                contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (contentLayout != null) {
                            contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            logTimeline("dynamicAddWb have finished " + webView.getUrl());
                        }
                    }
                });
                createWebView(contentLayout);
            }
        }

        // A missing progress bar is added to the root container. It is then hidden below unless a
        // subclass turns progress on.
        if (progressBar == null) {
            contentLayout = (RelativeLayout) root.findViewById(com.ixrovo.iwear.R.id.root);
            if (contentLayout != null) {
                contentLayout.addView(createProgressBar());
            }
        }

        if (!isProgressEnabled() && progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (schemeCallBack == null) {
            schemeCallBack = new SchemeCallBackWeb();
        }

        // Any earlier interface binding is cleared before this fragment is bound, which matters
        // when setupView runs again.
        if (webView != null) {
            webView.clearInterface();
            webView.setInterface(this);

        }

        // Shows the bar below 100 percent and hides it at 100, refreshes the title bar on each
        // page title, and finishes the host activity when the page closes its window.
        chromeClient =
                new SystemChromeClient(webView) {
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        super.onProgressChanged(view, progress);
                        PajkLogger.debug(logTag, progress + "");
                        if (isProgressEnabled() && progressBar != null) {
                            if (progress < 100) {
                                progressBar.setVisibility(View.VISIBLE);
                                progressBar.setProgress(progress);
                            } else {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                        // Completion is logged only for real URLs; the data:text/html placeholder
                        // loads are skipped.
                        if (progress == 100 && !TextUtils.isEmpty(view.getUrl()) && !view.getUrl().contains("data:text/html,")) {
                            logTimeline("onProgressChanged: " + view.getUrl());
                        }
                    }

                    @Override
                    public void onReceivedTitle(WebView view, String titleS) {
                        updateTitleBar();
                        super.onReceivedTitle(view, titleS);
                    }

                    @Override
                    public void onCloseWindow(WebView view) {
                        if (WebViewTabFragment.this.activity != null) {
                            WebViewTabFragment.this.activity.finish();
                        }
                    }
                };

        webViewClient = new IceCreamCordovaWebViewClient(webView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!TextUtils.equals(url, "data:text/html,")) {
                    logTimeline("onPageStarted: " + url);
                }
            }

            // Scheme URLs are consumed and posted as message 6, and URLs that an activity handles
            // are consumed too. Any other URL becomes the current url and gets default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PajkLogger.debug("url:" + url);
                if (!isPublic) {
                    hideTitleBarRightIcon();
                }
                if (JkSchemeUtil.isSchemeUrl(url)) {
                    Message.obtain(WebViewTabFragment.this.handler, 6, url).sendToTarget();
                    return true;
                }
                if (WebViewIntentUtil.shouldOverrideUrlByActivity(getActivity(), url)) {
                    return true;
                }

                WebViewTabFragment.this.url = url;
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                FbAntiSupport.handleSslError(view, handler, error);
            }

            // Posts 38184, and also a message 6 when failingUrl is empty, which case 6 then drops
            // as empty or non-String. It then shows the error view, whose retry reloads only when
            // url is set.
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                FbAntiSupport.handleReceivedError(webView, errorCode, description, failingUrl);
                super.onReceivedError(webView, errorCode, description, failingUrl);
                Message.obtain(WebViewTabFragment.this.handler, 38184).sendToTarget();
                if (TextUtils.isEmpty(failingUrl)) {
                    Message.obtain(WebViewTabFragment.this.handler, 6, failingUrl).sendToTarget();
                }
                showError(1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(WebViewTabFragment.this.url)) {
                            hideError();
                            reloadPage();
                        }
                    }
                });
            }

            @Override
            @SuppressLint("NewApi")
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {


                return super.shouldInterceptRequest(view, url);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!TextUtils.equals(url, "data:text/html,")) {
                    logTimeline("onPageFinished: " + url);
                }
                // Message 38184 only hides the loading dialog in handleMessage.
                Message.obtain(WebViewTabFragment.this.handler, 38184).sendToTarget();
            }
        };


        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        // Clearing history after the clients are set means handleBack cannot step back past this
        // setup, for example after reinitView.
        webView.clearHistory();
        boolean safeBrowseEnabled = false;
        // Safe browsing stays off below Android O; from O on it follows H5SafeBrowseSetting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            safeBrowseEnabled = H5SafeBrowseSetting.isSafeBrowsingEnabled(getContext());
        }


        // Appends a fixed hybrid marker and the app version code to the user agent, and points the
        // web cache at the app cache directory.
        new WebPajkSettings().applyTo(webView).setSafeBrowsingEnabled(safeBrowseEnabled).setCacheDir(DirConstants.getCacheDir(context)).appendUserAgent(" gofitCordova hybridwebview gofitAppVersion/" + LocalUtils.getVersionCode(getContext()));
        // Loads here only when the tab is already visible; otherwise setUserVisibleHint(true) does
        // the first load.
        if (!urlLoaded && userVisible) {

            loadInitialUrl();
        }


    }

    /**
     * Writes the top-bar mode (H5 or native) into the cookies for the URL, and hides the native
     * title bar in both modes.
     */
    private void applyTopBar(String url) {
        TopBar topBar = isH5Topbar() ? TopBar.H5_TOPBAR : TopBar.NATIVE_TOPBAR;
        String topBarValue = topBar.getValue();
        cookieUtil.syncCookiesWithTopBar(url, topBarValue);
        setTitleBarVisible(false);
    }

    /**
     * Returns true when the press was consumed: by the page's pajkGoBack when h5BackEnabled is
     * set, without checking history, or else by the web view history. It returns false with no
     * history or on any exception, for instance while webView is still null.
     */
    public boolean handleBack() {
        try {
            if (!isPublic) {
                hideTitleBarRightIcon();
            }
            if (h5BackEnabled) {
                goBackInWeb();
                return true;
            }
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected void loadInitialUrl() {
        Log.i(logTag, "mUrl =" + url);

        if (!TextUtils.isEmpty(url)) {
            url = url.trim();
            if (!HttpsUrlTools.isHttpUrl(url) && !url.startsWith("file://")) {
                loadUrl("https://" + url);
            } else {
                applyTopBar(url);
                loadUrl(url);
            }
            urlLoaded = true;
        }

    }

    /**
     * Creates views through initViews if no web view exists yet, and sets up the resource cache
     * again before every load.
     */
    public void loadUrl(String url){
        if(webView==null) {
            initViews();
        }
        initResourceCache();
        webView.loadUrl(url);
    }


    /**
     * Re-syncs the top-bar cookie for the page actually shown, falling back to url when the web
     * view reports none, then reloads.
     */
    public void reloadPage() {
        PajkLogger.warn("reloadUrl the activity");
        if (webView.getUrl() != null) {
            applyTopBar(webView.getUrl());
            webView.reload();
        } else {
            applyTopBar(url);
            webView.reload();
        }
    }

    /**
     * Hands this fragment to CheckVersionUtil, which can then use getExecutorService and
     * setResourceCached from the interface.
     */
    private void initResourceCache() {
        CheckVersionUtil.getInstance().setupWebView(webView, this);
    }

    /**
     * Cached pool: threads are made on demand and reused while idle.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();


    @Override
    public ExecutorService getExecutorService() {
        return threadPool;
    }

    /**
     * Stores the flag, then wakes every thread blocked on cacheLock, such as a
     * WaitResourceCachedRunnable. notifyAll must run while holding the monitor. A null Boolean
     * throws on unboxing before the lock is taken.
     */
    @Override
    public void setResourceCached(Boolean cached) {
        resourceCached = cached;
        synchronized (cacheLock) {
            try {
                cacheLock.notifyAll();
                PajkLogger.info("setResourceCached");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Public pages never show the left close text; other pages follow showCloseButton, and the
     * close text finishes the activity. The back icon, unless hidden, lets handleBack consume the
     * press and finishes the activity only when it does not.
     */
    private void updateTitleBar() {
        if (isPublic) {
            hideTitleBarLeftMore();
            return;
        }

        if (showCloseButton) {
            setTitleBarLeftMoreText(context.getString(com.ixrovo.iwear.R.string.card_invalid_button_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (WebViewTabFragment.this.activity != null && !WebViewTabFragment.this.activity.isFinishing()) {
                        WebViewTabFragment.this.activity.finish();
                    }
                }
            });
        } else {
            hideTitleBarLeftMore();
        }

        if (backIconHidden) {
            hideTitleBarLeftIcon();
        } else {
            setTitleBarLeftIcon(R.drawable.arrow_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean handledBack = handleBack();
                    if (!handledBack) {
                        PajkLogger.info("onBackPressedFragment--mActivity.finish:" + String.valueOf(WebViewTabFragment.this.activity));
                        if (WebViewTabFragment.this.activity != null && !WebViewTabFragment.this.activity.isFinishing()) {
                            WebViewTabFragment.this.activity.finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Subclasses return true to show the progress bar; false keeps it hidden.
     */
    protected boolean isProgressEnabled() {
        return false;
    }

    /**
     * Focus goes to the fragment view and then the web view. From the second resume on, with a
     * page loaded, the page gets onResume through dispatchJSEvent, pajkOnMessage and jsOnMessage
     * with action 1, and the top-bar cookie is re-synced. Exceptions inside the try are ignored.
     */
    @Override
    public void onResume() {
        Log.d(logTag, "Resuming the App");
        super.onResume();
        if (isH5Topbar()) {
            setTitleBarVisible(false);
        }
        getView().requestFocus();
        try {
            if (webView == null) {
                return;
            }
            webView.onResume();
            webView.requestFocus();
            if (this.url != null && webView.getUrl() != null && !TextUtils.isEmpty(webView.getUrl()) && !firstResume) {
                PajkLogger.info("mAdvWebView.onResume()-" + activity);
                JsUtils.callJsFunction(webView, "dispatchJSEvent", "\"onResume\"");
                JsUtils.callJsFunction(webView, "pajkOnMessage", "{\"action\": 1}");
                JsUtils.callJsFunction(webView, "jsOnMessage", "{\"action\": 1}");

                applyTopBar(webView.getUrl());
            }
        } catch (Exception e) {
        }
        firstResume = false;
    }

    /**
     * Pauses the web view and sends onPause to the page unless a subclass turns this off through
     * shouldPauseWeb.
     */
    @Override
    public void onPause() {
        if (shouldPauseWeb() && webView != null) {
            webView.onPause();
            JsUtils.callJsFunction(webView, "dispatchJSEvent", "\"onPause\"");
        }
        Log.d(logTag, "Paused the application!");
        super.onPause();
    }

    /**
     * A tab that becomes visible after a release is rebuilt and reloaded by reinitView; that sets
     * urlLoaded, so the next check does not load a second time. A tab that becomes hidden with
     * retainWebView releases its web view and scheme callbacks and sets wasHidden. The headline
     * tab also logs a click event.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d(logTag, "setUserVisibleHint: isVisibleToUser=" + isVisibleToUser + ", mUrl=" + this.url);
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {

            if (retainWebView && wasHidden) {
                logTimeline("setUserVisibleHint : true");

                reinitView();
            }

            if (!urlLoaded) {
                loadInitialUrl();
            }

            if (getView() != null) {
                getView().requestFocus();
            }
            if (webView != null) {
                webView.requestFocus();
            }

            if (getActivity() != null && !"pharmacy_tab".equalsIgnoreCase(tabType)) {

                if ("headline_tab".equalsIgnoreCase(tabType)) {
                    //健康头条点击次数
                    EventHelper.onEvent(getActivity(), "pajk_home_healhytop_news");
                }

            }

        } else {
            if (retainWebView && webView != null) {
                logTimeline("setUserVisibleHint : false");
                webView.releaseView();
                if (schemeCallBack != null) {
                    schemeCallBack.release();
                }

                wasHidden = true;

            }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    protected boolean shouldPauseWeb() {
        return true;
    }

    /**
     * Token renewal runs later from message 38196 through WebActControl.
     */
    @Override
    public void requestRenewToken() {
        Message.obtain(handler, 38196).sendToTarget();
    }

    @Override
    public void requestLogin() {
        LoginUtil.loginOnApiError(-100);
    }

    /**
     * The flag is set before 38195 is posted, so updateTitleBar sees the new value;
     * showTitleBarCloseButton and hideBackIcon work the same way.
     */
    @Override
    public void hideTitleBarCloseButton() {
        showCloseButton = false;
        Message.obtain(handler, 38195).sendToTarget();
    }

    @Override
    public void showTitleBarCloseButton() {
        showCloseButton = true;
        Message.obtain(handler, 38195).sendToTarget();
    }

    @Override
    public void hideBackIcon() {
        backIconHidden = true;
        Message.obtain(handler, 38195).sendToTarget();
    }

    @Override
    public void clearCache() {
        if (webView != null) {
            webView.clearCache(true);
        }
    }

    @Override
    public void dismissLoading() {
        hideLoadingDialog();
    }

    @Override
    public void onLoadTime(long beginTime, long endTime) {

    }


    /**
     * Public pages stay open.
     */
    @Override
    public void closePage(int btnType) {
        if (!isPublic) {
            this.activity.finish();
        }
    }

    /**
     * 设置H5 back键的逻辑，webView的返回键由H5控制
     */
    @Override
    public void setH5BackEnabled(Boolean enableBack) {
        if (!isPublic) {
            this.h5BackEnabled = enableBack;
        }
    }

    private void goBackInWeb() {
        if (webView != null) {
            webView.loadUrl("javascript:pajkGoBack();");
        }
    }

    @Override
    public void onJsonData(JSONObject jsonData) {
    }

    /**
     * Only re-syncs the top-bar cookie for url; no reload is issued here.
     */
    private void reloadWithCurrentUrl() {
        PajkLogger.warn("reloadUrl the activity");
        applyTopBar(url);
    }

    @Override
    public void onCardAdded(boolean isAddNewCard) {
    }

    /**
     * Acts only when syncCookie is set. It tells the page through jsOnMessage type 3, with code
     * "0" on success after the cookie refresh, or "-1" on failure.
     */
    private void sendJsOnMessage(boolean isSuccess) {
        if (syncCookie) {
            if (webView != null) {
                if (isSuccess) {
                    reloadWithCurrentUrl();
                    PajkLogger.info("trace javascript:jsOnMessage   0");

                    webView.loadUrl("javascript:jsOnMessage({\"action\": 1 ,\"type\": 3 , \"data\": { \"code\":\"0\"}});");
                } else {
                    PajkLogger.info("trace javascript:jsOnMessage   -1");

                    webView.loadUrl("javascript:jsOnMessage({\"action\": 1 ,\"type\": 3 , \"data\": { \"code\":\"-1\"}});");
                }
            }
        }
    }

    /**
     * 请求更新 Token
     */
    private void renewToken() {
        webActControl.doRenewToken();
    }

    /**
     * The page opens later, from message 38199.
     */
    @Override
    public void openCordovaPage() {
        Message.obtain(handler, 38199).sendToTarget();
    }

    @Override
    public void onPageReady() {
    }

    @Override
    public void openUrl(String url) {
    }

    @Override
    public void openNewPage(String url) {
    }

    /**
     * Wraps the URL into a pajk share scheme and routes it through message 6, so the same
     * white-domain check applies.
     */
    @Override
    public void changeShareData(String url) {
        if (url != null && !TextUtils.isEmpty(url)) {
            PajkLogger.warn("changesharedata :" + url);
            Message.obtain(handler, 6, SchemeUtil.buildSchemeUrl("pajk://share?", url)).sendToTarget();
        }
    }

    @Override
    public void postHybridMessage(String json) {
        Message.obtain(handler, 38200, json).sendToTarget();
    }

    @Override
    public void handleJson(String json) throws JSONException {
    }

    @Override
    public NoLeakHandler getHandler() { return handler;}

    /**
     * Requires url and a loaded page. The status text goes into the JavaScript call as the code
     * value without quotes.
     */
    private void notifyAliPayResult(String pay_status) {
        if (url != null && webView.getUrl() != null
                && !TextUtils.isEmpty(webView.getUrl())) {
            PajkLogger.warn("doAliPay resultStatus :" + pay_status);
            webView.loadUrl("javascript:pajkOnMessage({\"action\": 2 , \"data\": { \"type\": 0, \"code\":" + pay_status + "}});");

        }

    }

    /**
     * callbackId and data are joined into JavaScript source, so callbackId must already be a valid
     * expression. data appears as JSONObject.toString and errno as a number.
     */
    @Override
    public void setResult(String callbackId, JSONObject data, int errno) {
        if (webView != null && !TextUtils.isEmpty(callbackId)) {
            webView.loadUrl("javascript:pajkCallBackMessage(" + callbackId + "," + data + "," + errno + ");");
        } else {
            PajkLogger.warn("setResult is calling,but is failed");
        }
    }

    /**
     * Turns off JavaScript and hides the view before destroying it. The timeline is reported even
     * if no web view was ever created.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            Log.d(logTag, "onDestroy");
            webView.getSettings().setJavaScriptEnabled(false);
            webView.setVisibility(View.GONE);
            webView.releaseView();
            webView.destroy();
            if (schemeCallBack != null) {
                schemeCallBack.release();
            }
        }

        new TabWebViewApm().reportTimeLines(timelines);

        super.onDestroy();
    }

    /**
     * Unbinds this fragment from the web view's interface; the web view itself is destroyed in
     * onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.clearInterface();
        }
    }

    protected boolean isH5Topbar() {
        return h5Topbar;
    }

    /**
     * Re-reading the arguments resets url to the argument value, dropping any page the user
     * navigated to. setupView skips its own load because urlLoaded is still true, so
     * loadInitialUrl does the only load. If the layout has no web view, bindViews empties the
     * container and creates a new one.
     */
    protected void reinitView() {
        initArguments();
        setupView(rootView);
        loadInitialUrl();
        wasHidden = false;

    }

    /**
     * The new web view fills the container. Any previous SchemeCallBackWeb is released and
     * replaced, so callbacks do not carry over between web views.
     */
    protected void createWebView(RelativeLayout root) {
        webView = new SystemWebView(context);
        if (schemeCallBack != null) {
            schemeCallBack.release();
            schemeCallBack = null;
        }
        schemeCallBack = new SchemeCallBackWeb();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        root.addView(webView);

    }

    protected ProgressBar progressBar;

    /**
     * Horizontal bar, full width and 4 dp high, with the web progress drawable. It is also stored
     * in progressBar so the chrome client can update it.
     */
    private ProgressBar createProgressBar() {
        progressBar = new ProgressBar(getContext(), null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , DisplayUtil.dpToPx(getContext(), 4.0F)));
        progressBar.setProgressDrawable(ContextCompat.getDrawable(getContext()
                , com.ixrovo.iwear.R.drawable.progress_web_view));
        return progressBar;
    }
}
