// Stand-in for the maker's dynamic APK plugin engine's launcher (starts an activity inside a downloaded plugin), which can't be had: no plugin is ever installed, so it logs the request and starts nothing.
package com.ixrovo.plugin;

import android.content.Context;

import com.ixrovo.support.logger.PajkLogger;

import java.util.Map;

/** Starts an activity of a plugin by plugin id and the activity's class name inside it. */
public class JKPluginManagement {
    private static final String TAG = "JKPluginManagement";

    public static boolean startPlugin(Context context, String pluginId, String className, Map<String, String> params, int requestCode) {
        return startPluginWithFlags(context, pluginId, className, params, requestCode, 0);
    }

    public static boolean startPluginWithFlags(Context context, String pluginId, String className, Map<String, String> params, int requestCode, int flags) {
        PajkLogger.info(TAG, "plugin " + pluginId + " is not installed; not started: " + className + " " + params);
        return false;
    }
}
