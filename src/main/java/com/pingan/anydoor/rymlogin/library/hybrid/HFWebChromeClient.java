/*
 * Injects the bridge's JavaScript into each page as it loads, and routes JavaScript prompt() calls
 * to native handlers. Progress callbacks run two injection passes per load. Two flags track the
 * passes, and a progress of 25 or less resets them. Every callback is then forwarded to an
 * optional listener. A prompt's message and the host of the calling page go to HFNativeFunManager,
 * whose answer becomes the prompt's return value.
 */
package com.pingan.anydoor.rymlogin.library.hybrid;

import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pingan.anydoor.rymlogin.library.hflog.YLog;

import java.net.MalformedURLException;
import java.net.URL;

public class HFWebChromeClient extends WebChromeClient {
    private static final String TAG = "HFWebChromeClient";
    private boolean mIsInjectedJSA = false;
    private boolean mIsInjectedJSB = false;
    private HFWebChromeClientInterface mHFWebChromeClientInterface;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // A low progress marks a new load, so both passes are re-armed. Trace: 10 resets, 40 runs
        // the first pass, 70 does nothing, 95 runs the second.
        if (newProgress <= 25) {
            mIsInjectedJSA = false;
            mIsInjectedJSB = false;
        } else {
            if (!mIsInjectedJSA) {
                view.loadUrl(HFNativeFunManager.getInjectedJSString());
                view.loadUrl(HFNativeFunManager.getCommonInjectedJS());
                mIsInjectedJSA = true;
                mIsInjectedJSB = false;
            } else {
                if (newProgress >= 90 && !mIsInjectedJSB) {
                    view.loadUrl(HFNativeFunManager.getInjectedJSString());
                    view.loadUrl(HFNativeFunManager.getCommonInjectedJS());
                    mIsInjectedJSB = true;
                }
            }
        }
        if (mHFWebChromeClientInterface != null) {
            mHFWebChromeClientInterface.onProgressChanged(view, newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        YLog.d(TAG, "onJsPrompt : " + message);
        String domain;
        domain=getDomain(url);
        // Confirming with the native result and returning true stops the WebView from showing a
        // prompt dialog. The domain is null when the URL is empty or malformed.
        result.confirm(HFNativeFunManager.doNativeCall(message, domain, view));
        return true;
    }

    public void setHFWebCharomClient(HFWebChromeClientInterface hfwcci) {
        this.mHFWebChromeClientInterface = hfwcci;
    }

    private String getDomain(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                URL pURL = new URL(url);
                return pURL.getHost();
            } catch (MalformedURLException ex) {
            }
        }
        return null;
    }
}
