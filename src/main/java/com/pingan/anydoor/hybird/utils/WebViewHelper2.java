/*
 * Injects the bridge script through the WebView's own chrome client; it does nothing for other
 * WebViews or when that client is not set.
 */
package com.pingan.anydoor.hybird.utils;

import android.webkit.WebView;

import com.pingan.anydoor.library.hybrid.HFWebView;

/**
 * Puts the bridge script into a page as soon as it starts, so early calls find it.
 */
public class WebViewHelper2 {
    public static void attach(WebView view) {
        if (view instanceof HFWebView && ((HFWebView) view).getMChromeClient() != null) {
            ((HFWebView) view).getMChromeClient().injectJs(view);
        }
    }
}
