/*
 * Wraps a target URL into an in-app webview link: the URL is URL-encoded as UTF-8, stored under
 * the key "url" in a JSON object, and the JSON text is appended as the content parameter of a
 * fixed link prefix.
 */
package com.ixrovo.consult.im.internal.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeUtil {


    /**
     * 构建跳转H5的scheme
     */
    public static String buildH5Scheme(String schemeUrl) {
        // Null or empty input yields "" instead of a link whose url is empty.
        if (TextUtils.isEmpty(schemeUrl)) {
            return "";
        }
        String encode = null;
        try {
            // If encoding fails, encode stays null, and JSONObject.put with a null value stores no
            // key, so the content becomes {}.
            encode = URLEncoder.encode(schemeUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", encode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return "";
        }
        // The JSON text is not encoded again, so its braces and quotes appear raw in the returned
        // link.
        return "pajk://webview/link?content=" + jsonObject.toString();
    }

}
