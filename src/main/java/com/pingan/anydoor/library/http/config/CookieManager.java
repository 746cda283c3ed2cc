/*
 * Serves as OkHttp's CookieJar. It keeps cookies in one static list shared by every instance, and
 * guards every access with that list's monitor. A new cookie replaces any stored one with the same
 * name, domain and path, and expired cookies are pruned lazily when requests load them. Nothing is
 * written to disk, so cookies live only as long as the process.
 */
package com.pingan.anydoor.library.http.config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies that servers set, in memory, for the requests that match them.
 */
public class CookieManager implements CookieJar {
    private static final List<Cookie> COOKIES = new ArrayList<Cookie>();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        synchronized (COOKIES) {
            // Each incoming cookie first removes its namesake and is then appended. With "sid"
            // stored for domain d and path /, a new "sid" for d and / leaves exactly one entry.
            for (Cookie cookie : cookies) {
                Iterator<Cookie> it = COOKIES.iterator();
                while (it.hasNext()) {
                    Cookie old = it.next();
                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                            && old.path().equals(cookie.path())) {
                        it.remove();
                    }
                }
                COOKIES.add(cookie);
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> out = new ArrayList<Cookie>();
        synchronized (COOKIES) {
            Iterator<Cookie> it = COOKIES.iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next();
                // An expired cookie is deleted here while the list is already being walked, so
                // expiry costs no separate sweep. Only live cookies matching the URL's host, path
                // and scheme rules are returned.
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    it.remove();
                } else if (cookie.matches(url)) {
                    out.add(cookie);
                }
            }
        }
        return out;
    }

    public void clearCookie() {
        synchronized (COOKIES) {
            COOKIES.clear();
        }
    }
}
