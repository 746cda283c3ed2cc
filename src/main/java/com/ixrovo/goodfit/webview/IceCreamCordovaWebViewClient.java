/*
 * Ties a SystemWebViewClient to the one SystemWebView it serves, keeping that view for subclasses
 * to reach.
 */
package com.ixrovo.goodfit.webview;

/**
 * The web view client of a hybrid page: SystemWebViewClient's H5 cache for the one SystemWebView it
 * serves.
 */
public class IceCreamCordovaWebViewClient extends SystemWebViewClient {

    protected final SystemWebView webView;

    public IceCreamCordovaWebViewClient(SystemWebView webView) {
        this.webView = webView;
    }
}
