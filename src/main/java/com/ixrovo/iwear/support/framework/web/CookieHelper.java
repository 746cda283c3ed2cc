package com.ixrovo.iwear.support.framework.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;

/**
 * Keeps the cookies that the host's home page set for a domain, and puts them back before the
 * pages of that domain load (when the pages run inside a host app without its SDK).
 */
public class CookieHelper {

    private static final String PREFS = "iwear_cookies";

    public static void saveCookies(Context context, String domain) {
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        String cookies = CookieManager.getInstance().getCookie(url(domain));
        if (!TextUtils.isEmpty(cookies)) {
            prefs(context).edit().putString(domain, cookies).apply();
        }
    }

    public static void applyCookies(Context context, String domain) {
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        String cookies = prefs(context).getString(domain, "");
        if (TextUtils.isEmpty(cookies)) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        for (String cookie : cookies.split(";")) {
            if (!TextUtils.isEmpty(cookie.trim())) {
                manager.setCookie(url(domain), cookie.trim() + ";path=/;domain=" + domain + ";");
            }
        }
        manager.flush();
    }

    private static String url(String domain) {
        return "https://" + (domain.startsWith(".") ? domain.substring(1) : domain);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
