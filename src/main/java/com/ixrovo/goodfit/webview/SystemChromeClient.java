/*
 * Handles a SystemWebView's chrome events. JS alerts become a native AlertDialog, custom views are
 * passed to the web view's showCustomView and hideCustomView, and the older file chooser answers
 * with no file. At most one alert dialog is held, and each new alert cancels the one before it.
 */
package com.ixrovo.goodfit.webview;

import android.app.AlertDialog;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Chrome client of a SystemWebView: shows the page's JS alerts and custom (full screen) views. */
public class SystemChromeClient extends WebChromeClient {

    protected final SystemWebView webView;
    private AlertDialog lastDialog;

    public SystemChromeClient(SystemWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Cancelling the previous dialog fires its cancel listener, so that alert's JsResult is
        // cancelled and never left open.
        destroyLastDialog();
        lastDialog = new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, w) -> result.confirm())
                .setOnCancelListener(d -> result.cancel())
                .show();
        // Returning true tells the WebView that the client shows the alert itself; the dialog's OK
        // or cancel then settles the JsResult.
        return true;
    }

    @Override
    public void onShowCustomView(android.view.View view, CustomViewCallback callback) {
        webView.showCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        webView.hideCustomView();
    }

    /** File choice of the older web views (before onShowFileChooser); a page screen overrides it. */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // Answering null tells the page no file was chosen and releases the upload callback.
        uploadMsg.onReceiveValue(null);
    }

    public void destroyLastDialog() {
        if (lastDialog != null && lastDialog.isShowing()) {
            lastDialog.cancel();
        }
        // The reference is cleared even when the dialog was already closed.
        lastDialog = null;
    }
}
