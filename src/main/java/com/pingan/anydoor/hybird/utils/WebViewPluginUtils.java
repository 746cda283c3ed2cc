/*
 * A process-wide map from a WebView's hashCode text to its plugin, guarded by the class lock so
 * any thread can use it.
 */
package com.pingan.anydoor.hybird.utils;

import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Which plugin each open page (its WebView's hashCode) belongs to.
 */
public class WebViewPluginUtils {
    private static final Map<String, PluginInfo> PLUGINS = new HashMap<String, PluginInfo>();

    public static synchronized void putPluginInfo(String webview, PluginInfo info) {
        // A null key is ignored, a repeated key replaces the older plugin, and a null plugin can
        // be stored.
        if (webview != null) {
            PLUGINS.put(webview, info);
        }
    }

    public static synchronized void removePluginInfo(String webview) {
        PLUGINS.remove(webview);
    }

    public static synchronized PluginInfo getPluginInfo(String webview) {
        // A null key gives null without touching the map.
        return webview == null ? null : PLUGINS.get(webview);
    }
}
