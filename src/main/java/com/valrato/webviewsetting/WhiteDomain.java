/*
 * Decides whether a URL's host is one of a fixed set of domains or a subdomain of one; CookieUtil
 * uses it to gate every cookie write.
 */
package com.valrato.webviewsetting;

import android.net.Uri;
import android.text.TextUtils;

public final class WhiteDomain {

    public static final String[] whiteDomains = {"alpha.example", "beta.example", "gamma.example", "delta.example", "epsilon.example", "zeta.example"};

    public static boolean isWhiteDomain(final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // A null or empty host, as from a relative URL, returns false.
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        boolean inWhiteDomain = false;
        for (String whiteDomain : whiteDomains) {
            // 只匹配域名本身或其子域名
            if (host.equals(whiteDomain) || host.endsWith("." + whiteDomain)) {
                inWhiteDomain = true;
                break;
            }
        }
        return inWhiteDomain;
    }
}
