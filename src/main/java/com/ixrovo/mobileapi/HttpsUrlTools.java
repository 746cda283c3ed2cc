package com.ixrovo.mobileapi;

import android.text.TextUtils;

import java.util.Locale;

/** Checks and rewrites of web addresses. */
public class HttpsUrlTools {

    private static String lower(String url) {
        return url == null ? "" : url.trim().toLowerCase(Locale.US);
    }

    /** http:// or https://. */
    public static boolean isHttpUrl(String url) {
        String u = lower(url);
        return u.startsWith("http://") || u.startsWith("https://");
    }

    public static boolean isNetUrl(String url) {
        return isHttpUrl(url);
    }

    /** Only https:// counts as safe. */
    public static boolean isSafeUrl(String url) {
        return lower(url).startsWith("https://");
    }

    /** http://x becomes https://x; other addresses stay as they are. */
    public static String toHttps(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String trimmed = url.trim();
        if (lower(trimmed).startsWith("http://")) {
            return "https://" + trimmed.substring("http://".length());
        }
        return trimmed;
    }
}
