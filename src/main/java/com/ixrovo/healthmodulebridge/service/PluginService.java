/*
 * Declares the plugin and React Native hooks the module calls. These cover per-plugin path and
 * version strings looked up by plugin name, a bundle unzip step, a page launch, two layout ranges
 * and two yes/no checks. DEFAULT returns null for the four String lookups, false for unZipBundle
 * and isProdLevel, and zero for both ranges. It does nothing on page launch.
 */
package com.ixrovo.healthmodulebridge.service;

import android.content.Context;
import android.os.Bundle;

public interface PluginService {
    PluginService DEFAULT = new PluginService() {
        @Override
        public String getPluginDownloadPath(Context context, String pluginName) {
            return null;
        }

        @Override
        public String getPluginIsPartialBundle(Context context, String pluginName) {
            return null;
        }

        @Override
        public String getPluginLocalVersion(Context context, String pluginName) {
            return null;
        }

        @Override
        public String getPluginVersion(Context context, String pluginName) {
            return null;
        }

        // This is the one check that DEFAULT answers with true. A caller gating on it proceeds for
        // every module name, null included.
        @Override
        public boolean isAutoEventEnable(String module) {
            return true;
        }

        @Override
        public boolean unZipBundle(Context context, String pluginName) {
            // A false result carries no reason, so a caller cannot tell a failed unzip from an
            // implementation that does nothing.
            return false;
        }

        @Override
        public void startReactNativePageForResult(Context context, String h5url, String target,
                                                  String params, Bundle infoBundle) {

        }

        @Override
        public int getReactRootVieTopRange(Context context) {
            return 0;
        }

        @Override
        public int getReactRootVieBottomRange(Context context) {
            return 0;
        }

        @Override
        public boolean isProdLevel(Context context) {
            return false;
        }
    };

    String getPluginDownloadPath(Context context, String pluginName);

    String getPluginIsPartialBundle(Context context, String pluginName);

    String getPluginLocalVersion(Context context, String pluginName);

    String getPluginVersion(Context context, String pluginName);

    boolean isAutoEventEnable(String module);

    boolean unZipBundle(Context context, String pluginName);

    void startReactNativePageForResult(Context context, String h5url, String target, String params, Bundle infoBundle);

    int getReactRootVieTopRange(Context context);

    int getReactRootVieBottomRange(Context context);

    boolean isProdLevel(Context context);
}
