/*
 * Extends the platform WebView so that loadUrl first registers with CheckVersionUtil and queues a
 * bounded background wait for cached resources, optionally logs plain-http requests, and screens
 * whitelisted loads against isUrlAllowed. setResourceCached is called back by the version check
 * and wakes that wait through the shared cacheLock monitor. Custom views are swapped into the
 * parent and back again. releaseView bumps generation so that delayed tasks from an earlier use
 * drop themselves. sendCallBackMessage delivers scheme results to the page script.
 */
package com.ixrovo.goodfit.webview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ixrovo.goodfit.webview.cache.CheckVersionUtil;
import com.ixrovo.goodfit.webview.cache.CordovaResourceApi;
import com.ixrovo.goodfit.webview.cache.CordovaResourceSyncInterface;
import com.ixrovo.healthmodulebridge.pajkinterface.SchemeExecutor;
import com.ixrovo.mobileapi.HttpsUrlTools;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.common.EventHelper;
import com.pingan.papd.utils.JsUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SystemWebView extends WebView implements CordovaResourceSyncInterface , SchemeExecutor {

	/**
	 * Shared by every instance; it fills the parent and centers the custom view added in
	 * showCustomView.
	 */
	static final FrameLayout.LayoutParams centeredLayoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

	/**
	 * Each view has its own cached pool, and waitForResourceCached parks its timed wait here so
	 * the caller of loadUrl is not blocked.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Set only when the client is a SystemWebViewClient, so it stays null for other client types.
     * SystemWebViewTimeoutTask reports timeouts through it.
     */
    SystemWebViewClient viewClient;
    private SystemChromeClient chromeClient;
    protected InstanceObjectInterface instanceInterface;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * SystemWebViewDelayedTask compares this with the value it captured, and any mismatch makes it
     * skip its callback.
     */
    int generation = 0; // 假设 WebView 被重用, 这样延时任务就可以判断是否自身是否过期

    private boolean resourceCached = false;

    private Object cacheLock = new Object();

    protected CordovaResourceApi resourceApi;

    /**
     * The delayed and load tasks use this for their activity and executor without a null check, so
     * it must be set before those tasks run.
     */
    HybridInterface hybridInterface;
    
	public SystemWebView(Context context) {
        this(context, null);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resourceApi = new CordovaResourceApi(context);
    }

    @Deprecated
    public SystemWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setWebViewClient(WebViewClient client) {
        // The client always goes to the platform, but only a SystemWebViewClient is remembered;
        // any other type leaves the previous viewClient in place.
        if(client instanceof SystemWebViewClient) {
            viewClient = (SystemWebViewClient) client;
        }
        super.setWebViewClient(client);
    }

    public SystemWebViewClient getViewClient() {
        return viewClient;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Same rule as setWebViewClient: only a SystemChromeClient replaces chromeClient, which
        // releaseView uses to dismiss its last dialog.
        if (client instanceof SystemChromeClient) {
        	chromeClient = (SystemChromeClient) client;
        }
        super.setWebChromeClient(client);
    }

    private void checkVersionAndWait() {
        // 检测H5 插件版本信息
        CheckVersionUtil.getInstance().setupWebView(this, this);
        // 在后台线程等待 CheckVersion 通知资源已缓存, 最多等待 2 秒
        waitForResourceCached(2000);
    }

    /**
     * Hands a task to the pool that, under cacheLock, waits up to timeoutMillis only if
     * resourceCached is still false, and ends early when setResourceCached calls notifyAll. The
     * caller returns at once, so the load that follows is not delayed by this wait.
     */
    public void waitForResourceCached(final long timeoutMillis) {
        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (cacheLock) {
                    if(!resourceCached) {
                        try {
                            cacheLock.wait(timeoutMillis);
                            PajkLogger.log("waitResourceCached");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setResourceCached(Boolean resourceCached) {
        // H5 插件或者插件管理页加载成功通知回来了,这时可以加载真正的页面
        this.resourceCached = resourceCached;
        // notifyAll must run while holding cacheLock or it throws IllegalMonitorStateException.
        // Every waiting pool thread is released, whether the flag passed in is true or false.
        synchronized (cacheLock) {
            try {
                cacheLock.notifyAll();
                PajkLogger.log("setResourceCached");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public void loadUrl(String url) {

        // This runs on every call, so each load re-registers with the version checker and queues
        // another two-second wait.
        checkVersionAndWait();

        // 根据开关记录网页请求的内容
        if(SharedPreferenceUtil.getBoolean(getContext(), "log_status", "webview-http-filter", false)) {
            logHttpRequest(url, url);
        }
        super.loadUrl(url);
    }

    public void logHttpRequest(String requestUrl, String url) {
        if(!TextUtils.isEmpty(url)) {
            if(url.startsWith("http://")) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("request_url", requestUrl);
                map.put("result_url", url);
                EventHelper.onEvent(getContext(), "pajk_webview_http_request", map);
            }
        }
    }
    
    /**
     * Unlike loadUrl(String), this overload skips the version check and the wait, and only applies
     * the optional logging.
     */
    @Override
    public void loadUrl(String url, Map<String, String> map){
    	// 根据开关记录网页请求的内容
        if(SharedPreferenceUtil.getBoolean(getContext(), "log_status", "webview-http-filter", false)) {
            logHttpRequest(url, url);
        }
    	super.loadUrl(url, map);
    }

    /**
     * 获取WebView的resourceApi
     * @return
     */
    public CordovaResourceApi getResourceApi() {
        return resourceApi;
    }

    /**
     * 初始化Js 上层 给 WebView 设置
     * @param obj
     */
    public void setInterface(InstanceObjectInterface obj) {
    	instanceInterface = obj;
    }

    public void clearInterface() {
    	instanceInterface = null;
    }


    public InstanceObjectInterface getInterface() {
        return instanceInterface;
    }

    /**
     * Shows a custom view (for example a fullscreen video) in the parent of this WebView
     * and hides the WebView itself.
     *
     * @param view           is the View object to be shown.
     * @param callback       is the callback to be invoked if and when the view is dismissed.
     */
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        PajkLogger.info("SystemWebView", "showing Custom View");
        // short-circuit if we are already showing a custom view
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        customView = view;
        customViewCallback = callback;
        // The parent must be a non-null ViewGroup. The view and callback are stored first so that
        // hideCustomView can undo this.
        ViewGroup parent = (ViewGroup) this.getParent();
        parent.addView(view, centeredLayoutParams);

        this.setVisibility(View.GONE);
        parent.setVisibility(View.VISIBLE);
        parent.bringToFront();
    }

    /**
     * 外部接口, 隐藏
     */
    public void hideCustomView() {
        PajkLogger.info("SystemWebView", "Hiding Custom View");
        // With no custom view shown this returns at once, so repeated calls do nothing. Otherwise
        // it detaches the view, fires the stored callback and shows the WebView again.
        if (customView == null) {
            return;
        }

        customView.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            parent.removeView(customView);
        }
        customView = null;
        if (customViewCallback != null)
            customViewCallback.onCustomViewHidden();
        setVisibility(View.VISIBLE);
    }

    /**
     * 在白名单内, 直接LOAD
     * @param url
     */
    public void loadWhitelistedUrl(String url){
        // Calls super.loadUrl directly, so whitelisted loads skip the version check, the wait and
        // the request logging. Rejected URLs are only logged.
        if (isUrlAllowed(url)) {
            super.loadUrl(url);
        } else {
        	PajkLogger.info("SystemWebView", "url: " + url + " is not in white list");
        }
    }

    public void releaseView() {
        // 重新使用中？先把这个上面的事件都取消了
        generation++;

        try{
            loadData("", "text/html", "utf-8");
        } catch (Exception e) {
            PajkLogger.error("SystemWebView", "e == " + e);
        }


        if (chromeClient != null) {
            chromeClient.destroyLastDialog();
        }

        // 解绑
        clearInterface();

        ViewGroup parent = (ViewGroup)getParent();
    	if (parent != null) {
    		parent.removeView(this);
    	}
    	removeAllViews();
    }

    public boolean isUrlAllowed(String url) {
        boolean ret = false;
        // Prefixes are checked in order: file, javascript and about, then content, then the
        // literal data:* prefix. Anything else goes to HttpsUrlTools.isSafeUrl. For example,
        // about:blank is allowed without consulting HttpsUrlTools.
        if (url.startsWith("file://") || url.startsWith("javascript:") || url.startsWith("about:")) {
            ret = true;
        } else if (url.startsWith("content://")) {
            ret = true;
        } else if (url.startsWith("data:*")) {
            ret = true;
        } else if (HttpsUrlTools.isSafeUrl(url)) {
            ret = true;
        }
        return ret;
    }
    
    @Override
    public void pajkCallBackMessage(String jsdsl, JSONObject obj, int statusCode) {
		sendCallBackMessage(this, jsdsl, obj, statusCode);
	}
    
    public static void sendCallBackMessage(WebView wb, String jsdsl, JSONObject obj, int statusCode){
    	// A null view or an empty scheme string ends the call after a debug log, and nothing is
    	// sent to the page.
    	if (wb == null) {
            PajkLogger.debug("jayson", "pajkSynCallBack is failed by wb is null");
            return;
        }

        if (TextUtils.isEmpty(jsdsl)) {
            PajkLogger.debug("jayson", "pajkSynCallBack is failed by url is null");
            return;
        }

        // With no callback key for the scheme string, the JSON goes to the page's jsOnMessage
        // function. Otherwise a javascript: URL calls pajkCallBackMessage with the key inserted
        // unquoted. For example, key cb1, obj {"a":1} and status 200 give
        // javascript:pajkCallBackMessage(cb1,{"a":1},200);
        String key = SchemeCallBackWeb.getCallbackKey(jsdsl);
        if (TextUtils.isEmpty(key)) {
        	JsUtils.callJsFunction(wb, "jsOnMessage", obj.toString());
        } else {
        	String url = "javascript:pajkCallBackMessage(" + key + "," + obj + "," + statusCode + ");";
        	wb.loadUrl(url);
        }
    }
}
