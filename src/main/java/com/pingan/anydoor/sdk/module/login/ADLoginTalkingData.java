/*
 * Sends the sign-in flow's analytics events through TDManager.setSDKLinkTalkData, all under one
 * fixed category. Each public method names one fixed event, and most of them attach the plugin's
 * uid through the shared send helper.
 */
package com.pingan.anydoor.sdk.module.login;

import com.pingan.anydoor.sdk.common.talkingdata.TDManager;

import java.util.HashMap;

/**
 * The sign-in flow's analytics events.
 */
public class ADLoginTalkingData {
    private static final ADLoginTalkingData INSTANCE = new ADLoginTalkingData();
    private static final String CATEGORY = "登录";

    public static ADLoginTalkingData getInstance() {
        return INSTANCE;
    }

    private void send(String event, String pluginUid) {
        HashMap<String, String> map = new HashMap<String, String>();
        // A null uid sends an empty map rather than a PluginId entry holding null; the
        // login-status events always pass null.
        if (pluginUid != null) {
            map.put("PluginId", pluginUid);
        }
        TDManager.setSDKLinkTalkData(CATEGORY, event, map);
    }

    public void setAccountTd(String pluginUid) { send("账户登录", pluginUid); }

    public void setAccountSuccessTd(String pluginUid) { send("账户登录成功", pluginUid); }

    public void setAccountFaildTd(String pluginUid) { send("账户登录失败", pluginUid); }

    public void setAccountNotMergeTd(String pluginUid) { send("账户未整合", pluginUid); }

    public void setPluginCallBackLoginTd(String pluginUid) { send("插件回调登录", pluginUid); }

    /**
     * Builds its own map instead of using send: both strings go in as given, nulls included, and
     * the boolean is written as "true" or "false".
     */
    public void setHostAppLoginTd(String hasYztUser, String hasLoginData, boolean isFromH5) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("HasYztUser", hasYztUser);
        map.put("HasLoginData", hasLoginData);
        map.put("FromH5", String.valueOf(isFromH5));
        TDManager.setSDKLinkTalkData(CATEGORY, "宿主登录", map);
    }

    public void setRymLoginStatusTd() { send("获取登录态", null); }

    public void setRymLoginStatusSuccessTd() { send("获取登录态成功", null); }

    public void setRymLoginStatusFailedTd() { send("获取登录态失败", null); }
}
