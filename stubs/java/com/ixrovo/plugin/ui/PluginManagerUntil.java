// Stand-in for the maker's dynamic APK plugin engine (downloads and loads the live-video plugin APKs), which can't be had: it keeps the plugin server and answers that no plugin could be fetched.
package com.ixrovo.plugin.ui;

import android.content.Context;

import com.ixrovo.support.logger.PajkLogger;

import java.util.ArrayList;
import java.util.List;

/** The native plugin manager: init(server) once, then download or update plugins by id. */
public class PluginManagerUntil {

    /** Told which plugins are ready and which could not be fetched. */
    public interface PluginsListener {
        void onResult(List<String> ready, List<String> failed);
    }

    private static final PluginManagerUntil INSTANCE = new PluginManagerUntil();
    private static final String TAG = "PluginManagerUntil";

    private String server;

    public static PluginManagerUntil getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String server) {
        this.server = server;
    }

    public void downloadPlugins(Context context, List<String> pluginIds, PluginsListener listener) {
        fetch(pluginIds, listener);
    }

    public void updatePlugins(Context context, List<String> pluginIds, PluginsListener listener) {
        fetch(pluginIds, listener);
    }

    private void fetch(List<String> pluginIds, PluginsListener listener) {
        List<String> failed = pluginIds == null ? new ArrayList<String>() : new ArrayList<>(pluginIds);
        PajkLogger.info(TAG, "no plugin engine; not fetched from " + server + ": " + failed);
        if (listener != null) {
            listener.onResult(new ArrayList<String>(), failed);
        }
    }
}
