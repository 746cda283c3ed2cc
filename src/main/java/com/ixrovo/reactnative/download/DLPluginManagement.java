/*
 * Keeps track of downloaded RN plugins through a process-wide singleton and a set of static
 * lookups. The singleton holds the storage root and the update server, which init sets. After
 * unpacking, the downloader calls saveInstalled, which writes the plugin's own preference file and
 * an index of installed ids. getSdVersion treats a plugin as present only when both its recorded
 * version and its folder exist.
 */
package com.ixrovo.reactnative.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Where the downloaded RN plugins live and which versions they are: each plugin unpacks into
 * root/pluginId/, and its version and type are kept in a preference file named after it.
 */
public class DLPluginManagement {
    static final String KEY_VERSION = "biz_version";
    static final String KEY_TYPE = "biz_plugin_type";
    static final String KEY_PARTIAL = "biz_partial_bundle";
    static final String TYPE_RN = "react_native";
    private static final String PREFS_INDEX = "rn_plugins";

    private static final DLPluginManagement INSTANCE = new DLPluginManagement();
    private String rootPath;
    private String updateServer;

    public static DLPluginManagement getInstance() {
        return INSTANCE;
    }

    /**
     * An empty savePath leaves getRoot to pick its default folder on first use; an empty
     * updateServer makes RNPluginDownloadManager.update fail at once.
     */
    public void init(Context context, String savePath, String updateServer) {
        this.rootPath = savePath;
        this.updateServer = updateServer;
    }

    String getUpdateServer() {
        return updateServer;
    }

    File getRoot(Context context) {
        // The first call picks external app storage, or internal storage when getExternalFilesDir
        // returns null, and caches the path so later calls use the same folder.
        if (TextUtils.isEmpty(rootPath)) {
            File dir = context.getExternalFilesDir("plugin");
            rootPath = dir == null ? new File(context.getFilesDir(), "plugin").getPath() : dir.getPath();
        }
        return new File(rootPath);
    }

    private static SharedPreferences prefs(Context context, String pluginId) {
        return context.getSharedPreferences(pluginId, Context.MODE_PRIVATE);
    }

    /**
     * The plugin's folder, ending with a separator.
     */
    public static String getSdPath(Context context, String pluginId) {
        // Root /r/plugin and id p give "/r/plugin/p/".
        return new File(INSTANCE.getRoot(context), pluginId).getPath() + File.separator;
    }

    /**
     * The downloaded version, or "-1" when none is there.
     */
    public static String getSdVersion(Context context, String pluginId) {
        String version = prefs(context, pluginId).getString(KEY_VERSION, "");
        // Both must hold. A version recorded for a folder that has since gone still gives "-1", so
        // any server version above -1 counts as newer and the plugin is fetched again.
        if (TextUtils.isEmpty(version) || !new File(getSdPath(context, pluginId)).isDirectory()) {
            return "-1";
        }
        return version;
    }

    /**
     * The version shipped in the app's assets (assets/pluginId/version), "0" when there is none.
     */
    public static String getLocalVersion(Context context, String pluginId) {
        try (java.io.InputStream in = context.getAssets().open(pluginId + "/version")) {
            byte[] buf = new byte[32];
            // A single read of at most 32 bytes, so only a short version file is read whole; trim
            // drops a trailing newline.
            int n = in.read(buf);
            return n > 0 ? new String(buf, 0, n).trim() : "0";
        } catch (IOException e) {
            return "0";
        }
    }

    public static String getPartialBundleFlag(Context context, String pluginId) {
        return prefs(context, pluginId).getString(KEY_PARTIAL, "");
    }

    public static boolean hasLocalBundle(Context context, String pluginId) {
        try {
            // Any entry under assets/pluginId counts as a shipped bundle; an empty or unreadable
            // folder gives false.
            String[] files = context.getAssets().list(pluginId);
            return files != null && files.length > 0;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Records a plugin just unpacked into its folder.
     */
    static void saveInstalled(Context context, String pluginId, String version, String partial) {
        prefs(context, pluginId).edit().putString(KEY_VERSION, version).putString(KEY_TYPE, TYPE_RN)
                .putString(KEY_PARTIAL, partial == null ? "" : partial).apply();
        // The index lists every installed id, because the per-plugin files can only be opened by
        // name.
        SharedPreferences index = context.getSharedPreferences(PREFS_INDEX, Context.MODE_PRIVATE);
        index.edit().putString(pluginId, version).apply();
    }

    /**
     * "pluginId:version" for each downloaded plugin, comma separated.
     */
    public String getKeyVersions(Context context) {
        StringBuilder builder = new StringBuilder();
        // Versions come from getSdVersion, not from the index, so a plugin whose folder is gone
        // shows -1. For example, "a:12,b:-1", with the entries in no set order.
        for (String pluginId : context.getSharedPreferences(PREFS_INDEX, Context.MODE_PRIVATE).getAll().keySet()) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(pluginId).append(':').append(getSdVersion(context, pluginId));
        }
        return builder.toString();
    }
}
