/*
 * Looks up the page's plugin by its WebView key and checks that plugin's id; a page with no
 * registered plugin is never whitelisted.
 */
package com.pingan.anydoor.hybird.utils;

import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

/**
 * Whether a page may have the host's data: its plugin must be on the whitelist.
 */
public class WebViewWhitelistChecker {
    public static boolean isWhitelisted(String webview) {
        PluginInfo info = WebViewPluginUtils.getPluginInfo(webview);
        return info != null && WhitelistChecker.isWhitelisted(info.getPluginUid());
    }
}
