/*
 * Sends an ad event to the analytics reporter under a fixed category, merging the caller's
 * tracking values with the ad's code.
 */
package com.pingan.anydoor.hybird.utils;

import android.content.Intent;

import com.pingan.anydoor.hybird.model.pluginad.PluginAdInfo;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what happens to a plugin page's ad.
 */
public class PluginAdManager {
    private static final PluginAdManager INSTANCE = new PluginAdManager();

    public static PluginAdManager getInstance() {
        return INSTANCE;
    }

    public void pluginAdATD(Intent intent, PluginAdInfo info, String event, Map<String, String> trackData) {
        // A new map is filled so the caller's map stays unchanged; AdCode is added last and
        // overwrites any AdCode already in trackData.
        Map<String, String> map = new HashMap<String, String>();
        if (trackData != null) {
            map.putAll(trackData);
        }
        if (info != null) {
            map.put("AdCode", info.getAdCode());
        }
        TDManager.setTalkingData("插件广告", event, map);
    }
}
