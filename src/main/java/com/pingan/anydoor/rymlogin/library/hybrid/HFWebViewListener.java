/*
 * Receives a sign-in page's final status code together with its info text.
 */
package com.pingan.anydoor.rymlogin.library.hybrid;

/**
 * Hears how a sign-in page ended: HFWebView.WEBVIEW_REGIST_CLOSE (registered, with its answer),
 * WEBVIEW_FOGETPW_CLOSE (password reset) or WEBVIEW_CLOSE (closed).
 */
public interface HFWebViewListener {
    void getWebviewStatus(int status, String info);
}
