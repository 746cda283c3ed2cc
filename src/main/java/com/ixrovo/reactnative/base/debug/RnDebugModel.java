/*
 * Holds a plugin id and a packager host. RnDebugActivity fills one in directly, and parse builds
 * one from a scheme's JSON.
 */
package com.ixrovo.reactnative.base.debug;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to load a plugin from a packager on a developer's machine: the plugin and the host
 * ("ip:port") given in an RN scheme's "debughost".
 */
public class RnDebugModel {
    public String pluginId;
    public String debugHost;

    /**
     * The debug request in an RN scheme's JSON, or null when it names no debug host.
     */
    public static RnDebugModel parse(Context context, String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Malformed JSON throws JSONException to the caller instead of returning null.
        JSONObject json = new JSONObject(content);
        // optString returns an empty string for a missing key, so a missing key and an empty value
        // are both rejected below.
        String host = json.optString("debughost");
        String pluginId = json.optString("pluginid");
        // Both keys are needed. For example, {"debughost":"h:8081"} with no "pluginid" returns
        // null.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(pluginId)) {
            return null;
        }
        RnDebugModel model = new RnDebugModel();
        model.pluginId = pluginId;
        model.debugHost = host;
        return model;
    }

    public static RnDebugModel fromScheme(Context context, String scheme) throws JSONException {
        // Gives the same result as parse.
        return parse(context, scheme);
    }
}
