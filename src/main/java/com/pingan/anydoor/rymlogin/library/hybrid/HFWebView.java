/*
 * A WebView that sets its settings at construction, attaches the bridge chrome client, and
 * delivers native results back into the page as JavaScript URLs. Every constructor runs
 * initWebView, so the chrome client exists before any setter is called. Results arrive as
 * HFHybridEvent objects through onEventMainThread. It ignores events aimed at a different view by
 * comparing hash strings, then builds a callback script in one of two formats, chosen by
 * HFNativeFunManager.isCommonModule(). The close codes below are what the bridge handlers pass to
 * the HFWebViewListener.
 */
package com.pingan.anydoor.rymlogin.library.hybrid;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.anydoor.rymlogin.library.hflog.YLog;

public class HFWebView extends WebView {
    private static final String TAG = "HFWebView";
    private WebSettings mWebSettings;
    private HFWebChromeClient mHFWebChromeClient;
    /**
     * Codes the bridge handlers hand to HFWebViewListener.getWebviewStatus: 3 for a plain close, 2
     * after the forgotten-password flow, 1 after registration.
     */
    public static final int WEBVIEW_CLOSE = 3;
    public static final int WEBVIEW_FOGETPW_CLOSE = 2;
    public static final int WEBVIEW_REGIST_CLOSE = 1;
    private HFWebViewListener mWebviewLinstener;

    public HFWebView(Context context) {
        super(context);
        initWebView(context);
    }

    public HFWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    public HFWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView(context);
    }

    public HFWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        initWebView(context);
    }

    public void setHFWebViewUserAgent(String userAgent) {
        YLog.d("userAgent:"+userAgent);
        // The suffix is appended directly to the current agent string, with no separator inserted.
        mWebSettings.setUserAgentString(getSettings().getUserAgentString() + userAgent);
    }

    public void onEventMainThread(HFHybridEvent event) {
        if (event != null) {
            // An event is accepted when it names no view, or when its stored hash string equals
            // this view's hashCode(). toString() returns the same value, so the log below shows
            // the hash.
            if (event.getJsParam() == null || event.getJsParam().getmWebview() == null||event.getJsParam().getmWebViewHash().equals(hashCode()+"")) {
                String resultJs = null;
                //调用H5回调方法
                if (HFNativeFunManager.isCommonModule()) {
                    String callbackFunString = event.getJsCallbackFun();
                    String jsCallbackParam =event.getJsCallbackParam();
                    // The common-module format quotes the callback name but inserts the status
                    // string and parameter unquoted, so those two must already be valid JavaScript
                    // expressions.
                    resultJs = "javascript:Hyperion._callback('" + callbackFunString + "'," + event.getStatusString() + "," + jsCallbackParam + ")";
                } else {
                    int status = event.getStatus();
                    HFJsCallbackParam jsParam = event.getJsParam();

                    // Otherwise, 1001 appends the return JSON to the success callback, 1002
                    // appends it to the fail callback, and 1003 loads the return JSON itself as
                    // the URL. With no matching case, resultJs stays null.
                    if (status == 1001 && jsParam != null) {
                        resultJs = "javascript:" + jsParam.getSuccessCallback() + event.getReturnJson();
                    } else if (status == 1002 && jsParam != null) {
                        resultJs = "javascript:" + jsParam.getFailCallback() + event.getReturnJson();
                    } else if (status == 1003) {
                        resultJs = event.getReturnJson();
                    }
                }
                YLog.i(TAG, resultJs);
                loadUrl(resultJs);
            }else {
                YLog.d(TAG, "not samewebview:"+this);
            }
        } else {
            YLog.i(TAG, "call back js error!");
        }
    }

    public void setHFWebViewClient(WebViewClient wvc) {
        this.setWebViewClient(wvc);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public String toString() {
        return hashCode() + "";
    }

    private void initWebView(Context context) {
        mWebSettings = getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setAppCacheEnabled(false);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setPluginState(WebSettings.PluginState.OFF);
        mWebSettings.setAllowFileAccess(false);
        // 防止资源盗用
        mWebSettings.setAllowFileAccess(false);
        // The file-URL access settings exist only from API 16, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // Only the first call creates the client, so setHFWebCharomClient reuses this instance
        // rather than replacing the one attached here.
        if (mHFWebChromeClient==null) {
            mHFWebChromeClient = new HFWebChromeClient();
        }
        setWebChromeClient(mHFWebChromeClient);
        HFNativeFunManager.initInjectedNatvieFunToJS();
        fixLoopHole();
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
            removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    public void setHFWebCharomClient(HFWebChromeClientInterface hfwcci) {
        if (mHFWebChromeClient==null) {
            mHFWebChromeClient = new HFWebChromeClient();
        }
        mHFWebChromeClient.setHFWebCharomClient(hfwcci);
    }

    public HFWebChromeClient getMChromeClient() {
        return mHFWebChromeClient;
    }

    public void fixLoopHole() {
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            super.removeJavascriptInterface("accessibility");
            super.removeJavascriptInterface("accessibilityTraversal");
            super.removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    public HFWebViewListener getHFWebViewListener() {
        return mWebviewLinstener;
    }

    public void setHFWebViewListener(HFWebViewListener linstener) {
        this.mWebviewLinstener = linstener;
    }
}
