/*
 * Maps an MD5 key to the JS callback name of a scheme action in one static map that all instances
 * share. Every read and write synchronizes on that map. putCallback stores an entry under a
 * caller-given key, and getCallbackKey looks one up for an answer by hashing the answer's text
 * before its first '?'. release empties the map for every instance. When no entry is stored, the
 * callback query parameter of the text itself is used.
 */
package com.ixrovo.goodfit.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.ixrovo.support.util.MD5Util;

import java.util.HashMap;
import java.util.Map;

/** JS callback names of the scheme actions a page sends, kept under the MD5 of the action without its query. */
public class SchemeCallBackWeb {

    private static final Map<String, String> CALLBACKS = new HashMap<>();

    /** The "callback" query parameter of a scheme action, or null. */
    public static String parseCallback(String action) {
        // Null or empty text returns null before it reaches Uri.parse.
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        try {
            return Uri.parse(action).getQueryParameter("callback");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getCallback(String url) {
        return parseCallback(url);
    }

    /** The callback stored for the action that this answer (jsdsl) belongs to, or null. */
    public static String getCallbackKey(String jsdsl) {
        if (TextUtils.isEmpty(jsdsl)) {
            return null;
        }
        int offset = jsdsl.indexOf('?');
        String stripped = offset == -1 ? jsdsl : jsdsl.substring(0, offset);
        synchronized (CALLBACKS) {
            String key = CALLBACKS.get(MD5Util.md5(stripped));
            return key != null ? key : parseCallback(jsdsl);
        }
    }

    public void putCallback(String key, String callback) {
        // A null key or an empty callback is ignored, so an entry already stored under that key
        // stays.
        if (key == null || TextUtils.isEmpty(callback)) {
            return;
        }
        synchronized (CALLBACKS) {
            CALLBACKS.put(key, callback);
        }
    }

    public void release() {
        synchronized (CALLBACKS) {
            CALLBACKS.clear();
        }
    }
}
