/*
 * Builds a URL by appending the collected parameters as a query string, each value's toString
 * passed through UrlEncodeUtil and keys appended as given. Callers chain create, any addParam
 * calls and then build.
 */
package com.pingan.papd.ui.activities.mine.pm;

import com.ixrovo.support.util.GsonUtil;
import com.ixrovo.video.mediaplayer.log.Utils.UrlEncodeUtil;

import java.util.HashMap;
import java.util.Map;

public class UrlBuilder {

    private String url;
    /**
     * HashMap, so the built query does not follow insertion order and a repeated key keeps only
     * its last value.
     */
    private Map<String, Object> params = new HashMap<>();

    public static UrlBuilder create(String url) {
        UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder.url = url;
        return urlBuilder;
    }

    public UrlBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public UrlBuilder addParam(String key, Long value) {
        params.put(key, value);
        return this;
    }

    public UrlBuilder addParam(String key, int value) {
        params.put(key, value);
        return this;
    }

    public UrlBuilder addParam(String key, boolean value) {
        params.put(key, value);
        return this;
    }

    public UrlBuilder addParamJson(String key, Object value) {
        params.put(key, GsonUtil.toJson(value));
        return this;
    }

    public String build() {
        return build(true);
    }

    public String build(boolean urlEncode) {
        if (!params.isEmpty()) {
            if (!url.contains("?")) {
                url = url + "?";
            } else if (!url.endsWith("?") && !url.endsWith("&")) {
                url = url + "&";
            }
            StringBuffer sb = new StringBuffer();
            for (String key : params.keySet()) {
                sb.append(key).append("=");
                sb.append(UrlEncodeUtil.toURLEncoded(params.get(key).toString()));
                sb.append("&");
            }
            String s = sb.toString();
            if (s.endsWith("&")) {
                s = s.substring(0, s.length() - 1);
            }
            url = url + s;
        }
        return url;
    }
}
