/*
 * Holds a configuration string and its last-modified time read from a JSON object. The two static
 * factories differ only in which key supplies the string: "value" or "configInfo". Each field is
 * read on its own, so a missing or mistyped key leaves that field at its default (null string,
 * zero time) instead of failing the whole parse. Only a null input yields null.
 */
package com.ixrovo.webviewredirect.DNS;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigInfoForAndroidModel {
    public String value;
    public long lastModifyTime;

    public static ConfigInfoForAndroidModel parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ConfigInfoForAndroidModel contentBean = new ConfigInfoForAndroidModel();
        try {
            contentBean.value = json.getString("value");
        } catch (JSONException ignored) {
        }
        try {
            // getLong also accepts a numeric string such as "42". Any other failure keeps the time
            // at 0, which cannot be told apart from a real zero.
            contentBean.lastModifyTime = json.getLong("lastModifyTime");
        } catch (JSONException ignored) {
        }
        return contentBean;
    }

    public static ConfigInfoForAndroidModel parseHttpDNSJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ConfigInfoForAndroidModel contentBean = new ConfigInfoForAndroidModel();
        try {
            contentBean.value = json.getString("configInfo");
        } catch (JSONException ignored) {
        }
        try {
            contentBean.lastModifyTime = json.getLong("lastModifyTime");
        } catch (JSONException ignored) {
        }
        return contentBean;
    }

    @Override
    public String toString() {
        return "ContentBean{" +
                "value='" + value + "''" +
                ", lastModifyTime=" + lastModifyTime +
                '}';
    }
}
