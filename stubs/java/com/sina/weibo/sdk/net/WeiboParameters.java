// Stand-in for the Sina Weibo share SDK, which this build cannot have: no Weibo app is installed, so nothing is ever shared.
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;

/** Parameters of a Weibo open API call. */
public class WeiboParameters {
    private final String appKey;
    private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    public WeiboParameters(String appKey) {
        this.appKey = appKey;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public Object get(String key) {
        return params.get(key);
    }

    public String getAppKey() {
        return appKey;
    }
}
