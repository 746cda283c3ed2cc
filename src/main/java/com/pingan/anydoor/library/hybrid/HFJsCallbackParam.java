/*
 * Immutable holder of one page call's callback names and the identifying string of its WebView.
 * doNativeCall fills it from the first two page arguments, using "" when they are absent. A page
 * that passed functions has them replaced by global names such as Hyperion._cb0.
 */
package com.pingan.anydoor.library.hybrid;

/**
 * One call from a page: its success and fail callbacks and the calling WebView (its hashCode).
 */
public class HFJsCallbackParam {
    private final String successCallback;
    private final String failCallback;
    private final String mWebview;

    public HFJsCallbackParam(String successCallback, String failCallback, String webview) {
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

    public String getmWebview() {
        return mWebview;
    }
}
