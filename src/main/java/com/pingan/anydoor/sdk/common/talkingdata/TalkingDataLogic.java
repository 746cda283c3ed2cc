/*
 * Turns a list of plugins into analytics events, one per plugin, each carrying its PluginId and
 * Loc. Both public methods go through send with the same event name; they differ only in whether
 * the label names a screen or an action. A null list sends nothing.
 */
package com.pingan.anydoor.sdk.common.talkingdata;

import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reports which plugins a screen shows.
 */
public class TalkingDataLogic {

    /** One "插件曝光" event per plugin shown on the screen. */
    public static void setPluginInfoTD(ArrayList<PluginInfo> infos, String screen) {
        send(infos, screen, "插件曝光");
    }

    /** One event per plugin shown by an action (e.g. "换一换"). */
    public static void setTalkingData(ArrayList<PluginInfo> infos, String action) {
        send(infos, action, "插件曝光");
    }

    private static void send(ArrayList<PluginInfo> infos, String label, String event) {
        if (infos == null) {
            return;
        }
        for (PluginInfo info : infos) {
            // A fresh map per plugin keeps one event's entries from carrying over into the next.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("PluginId", info.getPluginUid());
            map.put("Loc", info.getLoc());
            TDManager.setSDKLinkTalkData(label, event, map);
        }
    }
}
