/*
 * Reads one query parameter of a URL through Android's Uri parser.
 */
package com.pingan.utils;

import android.net.Uri;

/** Reads parts of a web address. */
public class UrlUtil {

    /** The (decoded) value of the query parameter, or null when the address has none of that name. */
    public static String getParam(String url, String key) {
        if (url == null || key == null) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }
}
