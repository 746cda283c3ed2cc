/*
 * Static front over ADPluginCacheManager: init and updatePlugins both reload its cache, and the
 * lookups read its lists directly.
 */
package com.pingan.anydoor.sdk.module.plugin;

import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.List;

/**
 * The plugins on hand: looked up in the plugin cache.
 */
public class ADPluginManager {

    public static void init() {
        ADPluginCacheManager.getInstance().initPluginCache();
    }

    /** Reloads the cached lists and tells the frame. */
    public static void updatePlugins() {
        ADPluginCacheManager.getInstance().initPluginCache();
    }

    public static PluginInfo getPluginById(String pluginUid) {
        // A linear scan of the full list that returns the first plugin with a matching uid; a null
        // uid or list gives null.
        List<PluginInfo> all = ADPluginCacheManager.getInstance().getAllPluginList();
        if (pluginUid == null || all == null) {
            return null;
        }
        for (PluginInfo info : all) {
            // Calling equals on the argument means plugins whose uid is null are simply skipped.
            if (pluginUid.equals(info.getPluginUid())) {
                return info;
            }
        }
        return null;
    }

    public static List<PluginInfo> getStandandPlugins() {
        return ADPluginCacheManager.getInstance().getStandandPluginList();
    }

    public static List<PluginInfo> getPersonalPlugins() {
        return ADPluginCacheManager.getInstance().getPersonalPluginList();
    }

    public static boolean isPersonalShow() {
        List<PluginInfo> list = getPersonalPlugins();
        // A null list and an empty list both give false.
        return list != null && !list.isEmpty();
    }
}
