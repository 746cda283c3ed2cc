/*
 * String helpers that cut a url down to the pieces used as cache paths; each one returns null for
 * null input.
 */
package com.pingan.anydoor.library.hfcache.utils;

/**
 * Url pieces for the offline page cache.
 */
public class ManifestTools {

    /** "https://host/a/b.js" gives "host/a/b.js". */
    public static String trimHTTPHeader(String url) {
        if (url == null) {
            return null;
        }
        int i = url.indexOf("://");
        // A url without a scheme comes back unchanged.
        return i < 0 ? url : url.substring(i + 3);
    }

    /** Drops the query and the fragment. */
    public static String trimParams(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int q = url.indexOf('?');
        int h = url.indexOf('#');
        if (q >= 0) {
            end = q;
        }
        // Whichever of ? and # comes first ends the url: a/b.js#x?y gives a/b.js.
        if (h >= 0 && h < end) {
            end = h;
        }
        return url.substring(0, end);
    }

    /** "host/a/b.js" gives "a/b.js" (the path in the cache folder). */
    public static String trimDomain(String url) {
        if (url == null) {
            return null;
        }
        int i = url.indexOf('/');
        // Without a slash the path is empty: host gives "".
        return i < 0 ? "" : url.substring(i + 1);
    }

    /** The folder part of a url, up to its last "/" ("https://host/a/b.html" gives "https://host/a/"). */
    public static String getDomain(String url) {
        if (url == null) {
            return null;
        }
        int i = url.lastIndexOf('/');
        // Without a slash the whole url is returned.
        return i < 0 ? url : url.substring(0, i + 1);
    }
}
