/*
 * Callbacks that a screen implements to hear from its web view's chrome client. takePhoto receives
 * two callbacks: a single-Uri one for the older file chooser and a Uri[] one for the chooser on
 * Android 5.0 and later.
 */
package com.pingan.anydoor.library.hybrid;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * What a screen hears from its HFWebView's chrome client.
 */
public interface HFWebChromeClientInterface {
    void onProgressChanged(WebView view, int newProgress);

    void receiveTitle(String title);

    void takePhoto(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> uploadCallbackAboveL);
}
