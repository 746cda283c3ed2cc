/*
 * Pairs the names of a page call's success and fail callbacks with the WebView that made the call,
 * so the answer can be routed back to that view.
 */
package com.pingan.anydoor.rymlogin.library.hybrid;

/**
 * One call from a sign-in page: its callbacks and the WebView that made it.
 */
public class HFJsCallbackParam {
    private final String successCallback;
    private final String failCallback;
    private final HFWebView mWebview;

    public HFJsCallbackParam(String successCallback, String failCallback, HFWebView webview) {
        this.successCallback = successCallback;
        this.failCallback = failCallback;
        this.mWebview = webview;
    }

    public String getSuccessCallback() {
        return successCallback;
    }

    public String getFailCallback() {
        return failCallback;
    }

    public HFWebView getmWebview() {
        return mWebview;
    }

    /**
     * Gives the view's hash code as decimal text, so a hash of 12345 becomes "12345". It is null
     * when the call came from a view that isn't an HFWebView.
     */
    public String getmWebViewHash() {
        return mWebview == null ? null : mWebview.hashCode() + "";
    }
}
