/*
 * Receives a sign-in page's loading progress, together with the WebView that reports it.
 */
package com.pingan.anydoor.rymlogin.library.hybrid;

import android.webkit.WebView;

/**
 * What a sign-in screen hears from its page's loading.
 */
public interface HFWebChromeClientInterface {
    void onProgressChanged(WebView view, int newProgress);
}
