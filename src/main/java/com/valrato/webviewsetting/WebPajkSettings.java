/*
 * Works as a fluent builder: one of the attach methods stores the WebView, then each setter
 * changes that view's WebSettings and returns this, so calls chain. Every setter does nothing
 * while no WebView is set, so calling setters before attaching has no effect.
 */
package com.valrato.webviewsetting;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Applies the app's common WebView settings, one call at a time, to the WebView it is given.
 */
public class WebPajkSettings {
    private WebView webView;

    public WebPajkSettings setWebView(WebView webView) {
        this.webView = webView;
        return this;
    }

    public WebPajkSettings applyTo(WebView webView) {
        return setWebView(webView);
    }

    public WebPajkSettings attach(WebView webView) {
        return setWebView(webView);
    }

    public WebPajkSettings init(WebView webView) {
        return setWebView(webView);
    }

    public WebPajkSettings setSafeBrowsingEnabled(boolean enabled) {
        // setSafeBrowsingEnabled exists only from API 26 (O), so on older devices the call is
        // skipped.
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(enabled);
        }
        return this;
    }

    public WebPajkSettings setSafeBrowsing(boolean enabled) {
        return setSafeBrowsingEnabled(enabled);
    }

    /** Caches pages (DOM storage and the default cache mode); the directory is the app's cache dir. */
    public WebPajkSettings setCachePath(String dir) {
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            // DOM storage lets pages keep localStorage data, and LOAD_DEFAULT uses cached entries
            // while they are valid.
            settings.setDomStorageEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        return this;
    }

    public WebPajkSettings setCacheDir(String dir) {
        return setCachePath(dir);
    }

    public WebPajkSettings appendUserAgent(String suffix) {
        if (webView != null && suffix != null) {
            WebSettings settings = webView.getSettings();
            String ua = settings.getUserAgentString();
            // The endsWith check keeps repeated calls from appending the suffix twice: with ua "X"
            // and suffix " App", the first call gives "X App" and a second call leaves it
            // unchanged.
            if (ua == null || !ua.endsWith(suffix)) {
                settings.setUserAgentString((ua == null ? "" : ua) + suffix);
            }
        }
        return this;
    }

    /** Turns JavaScript on or off. */
    public WebPajkSettings apply(boolean javaScriptEnabled) {
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(javaScriptEnabled);
        }
        return this;
    }
}
