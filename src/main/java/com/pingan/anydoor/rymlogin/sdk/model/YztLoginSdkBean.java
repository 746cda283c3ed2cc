/*
 * Keeps the host's sign-in app id and channel, fixed at construction. It sends the pages'
 * analytics events through TDManager, tagged with that app id.
 */
package com.pingan.anydoor.rymlogin.sdk.model;

import com.pingan.anydoor.sdk.common.talkingdata.TDManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The sign-in pages' settings from the host (its sign-in app id and channel) and where their
 * analytics events go.
 */
public class YztLoginSdkBean {
    private final String appId;
    private final String channel;

    public YztLoginSdkBean(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setTalkingData(String event, String label, Map<String, String> map) {
        // A given map gets the YztAppId entry written into it, replacing any value already under
        // that key; a null map is replaced by a new one.
        Map<String, String> data = map == null ? new HashMap<String, String>() : map;
        data.put("YztAppId", appId);
        TDManager.setSDKLinkTalkData(event, label, data);
    }
}
