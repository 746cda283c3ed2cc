// Stand-in for the maker's DNS anti-hijack service (fallback hosts and cookie domains), which can't be had: no fallbacks are known, so hosts stay as they are.
package com.ixrovo.mobileapi.dns;

import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.ixrovo.support.logger.PajkLogger;

/** Web page errors for the app's web views, and the host of an address. init() starts it; getFallbackCookieDomain(url) gives a fallback cookie domain (none here). */
public class FbAntiSupport {

    private static final String TAG = "FbAntiSupport";

    public static void init() {
        PajkLogger.info(TAG, "started without fallback hosts");
    }

    /** The fallback cookie domain for the address; null, as no fallback is set. */
    public static String getFallbackCookieDomain(String url) {
        return null;
    }

    /** The host of an address, e.g. "https://a.b.c/x" gives "a.b.c"; null when it has none. */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String u = url.contains("://") ? url : "http://" + url;
        return Uri.parse(u).getHost();
    }

    /** A page whose certificate fails is not loaded. */
    public static void handleSslError(WebView view, SslErrorHandler handler, SslError error) {
        PajkLogger.warn(TAG, "ssl error: " + error);
        if (handler != null) {
            handler.cancel();
        }
    }

    public static void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handleSslError(view, handler, error);
    }

    public static void handleReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        PajkLogger.warn(TAG, "load error " + errorCode + " " + description + " at " + failingUrl);
    }
}
