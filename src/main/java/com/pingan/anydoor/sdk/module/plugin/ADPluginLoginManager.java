/*
 * Sends a plugin's sign-in request either to the SDK's own sign-in listener or to the host's, both
 * read from ADLoginManager. An analytics event is recorded before either call. It also picks the
 * base address of the web sign-in pages by environment.
 */
package com.pingan.anydoor.sdk.module.plugin;

import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.login.ADLoginTalkingData;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

/**
 * Hands a plugin's sign-in need to whoever signs in: the SDK's own page or the host.
 */
public class ADPluginLoginManager {
    private static final String H5_LOGIN_URL_PRD = "https://login-core.example/pinganone/pa/";
    private static final String H5_LOGIN_URL_STG = "https://login-core-stg.example:30243/pinganone/pa/";

    public static void callBackAnydoorLogin(PluginInfo pluginInfo) {
        // Does nothing without a plugin or a registered listener, so no event is logged for a
        // request that reaches no one.
        if (pluginInfo == null || ADLoginManager.getInstance().anydoorLoginListener == null) {
            return;
        }
        ADLoginTalkingData.getInstance().setPluginCallBackLoginTd(pluginInfo.getPluginUid());
        ADLoginManager.getInstance().anydoorLoginListener.onAnydoorLogin(pluginInfo.getPluginUid());
    }

    /** @param statusCode 0 sign in, 1 verify the sign-in, 2 one-time-password sign-in */
    public static void callBackHostAppLongin(PluginInfo pluginInfo, int statusCode) {
        // Unlike the SDK path, a null plugin still reaches the host; only the analytics event is
        // skipped.
        if (ADLoginManager.getInstance().getHostLoginListener() == null) {
            return;
        }
        if (pluginInfo != null) {
            ADLoginTalkingData.getInstance().setPluginCallBackLoginTd(pluginInfo.getPluginUid());
        }
        ADLoginManager.getInstance().getHostLoginListener().onCallbackLogin(statusCode);
    }

    /** Where the SDK's web sign-in pages start. */
    public static String getH5LoginURL() {
        // Only the exact string "prd" selects production; any other environment, null included,
        // gets staging.
        return "prd".equals(AnydoorInfoInternal.getInstance().environment) ? H5_LOGIN_URL_PRD : H5_LOGIN_URL_STG;
    }
}
