/*
 * Stores one debug host per plugin id in a private SharedPreferences file, with the plugin id as
 * the key. saveDebugModel writes with apply and getDebugHost reads the value back.
 */
package com.ixrovo.reactnative.utils;

import android.content.Context;

import com.ixrovo.reactnative.base.debug.RnDebugModel;

/**
 * Keeps the debug host chosen for each plugin.
 */
public final class RnSpUtil {
    static final String PREFS_DEBUG = "rn_debug_hosts";

    public static void saveDebugModel(Context context, RnDebugModel model) {
        context.getSharedPreferences(PREFS_DEBUG, Context.MODE_PRIVATE).edit()
                .putString(model.pluginId, model.debugHost).apply();
    }

    /**
     * Returns null when no host was ever saved for pluginId; saving again for the same id replaces
     * the earlier host.
     */
    public static String getDebugHost(Context context, String pluginId) {
        return context.getSharedPreferences(PREFS_DEBUG, Context.MODE_PRIVATE).getString(pluginId, null);
    }
}
