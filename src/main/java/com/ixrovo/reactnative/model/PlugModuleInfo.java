/*
 * Describes one React Native module (plugin, module, component and launch params) and works out
 * which jsbundle file it loads and at what version. Callers construct it, then call
 * setBundlePathAndVersion before reading getBundlePath or getPluginVersion, which are null until
 * then. The resolution uses either the cached bundle under the storage path or the bundle packaged
 * in assets. The cached one is chosen only when eventFlag is set and the cached version passes the
 * checks for the current mode.
 */
package com.ixrovo.reactnative.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixrovo.reactnative.utils.ReactUtils;

import java.io.File;

public class PlugModuleInfo {

    private String pluginId;
    private String moduleId;
    private String componentName;
    private Bundle params;
    private String isPartialBundle;
    private boolean eventFlag;

    private String bundleVersion;
    private String bundlePath;

    public PlugModuleInfo(String pluginId,
                          String moduleId,
                          String componentName,
                          Bundle params,
                          String isPartialBundle,
                          boolean eventFlag) {
        this.pluginId = pluginId;
        this.moduleId = moduleId;
        this.componentName = componentName;
        this.params = params;
        this.isPartialBundle = isPartialBundle;
        this.eventFlag = eventFlag;
    }

    /**
     * With eventFlag false the assets bundle is always used. Otherwise debug mode takes the cached
     * file whenever sdVersion is set, is not "-1" and the file exists, and release mode also
     * requires compareVersion. Example in release: sdVersion "12", localVersion "10", file present
     * gives cacheBundlePath with version "12"; sdVersion "9" gives the assets path with "10".
     */
    public void setBundlePathAndVersion(Context context, String sdPath, String sdVersion, String localVersion) {
        ReactUtils.log("setBundlePathAndVersion sdPath:" + sdPath + " ,sdVersion:" + sdVersion + " ,localVersion:" + localVersion);
        if (!eventFlag) {
            bundlePath = "assets://" + getAssetsFilePath();
            bundleVersion = localVersion;
            return;
        }
        // sdPath is joined with no separator, so it must already end with one.
        String cacheBundlePath = sdPath + moduleId + ".jsbundle";
        if (ReactUtils.isDebugMode(context)) {
            if (TextUtils.isEmpty(sdVersion)
                    || sdVersion.equalsIgnoreCase("-1")
                    || !ReactUtils.isFileExists(cacheBundlePath)) {
                bundlePath = "assets://" + getAssetsFilePath();
                bundleVersion = localVersion;
            } else {
                bundlePath = cacheBundlePath;
                bundleVersion = sdVersion;
            }
        } else {
            // judge whether the cache bundle is right
            if (TextUtils.isEmpty(sdVersion)
                    || sdVersion.equalsIgnoreCase("-1")
                    || !ReactUtils.isFileExists(cacheBundlePath)
                    || !compareVersion(sdVersion, localVersion)) {
                bundlePath = "assets://" + getAssetsFilePath();
                bundleVersion = localVersion;
            } else {
                bundlePath = cacheBundlePath;
                bundleVersion = sdVersion;
            }
        }
    }

    /**
     * Compares the two versions as whole numbers. An empty sdVersion counts as -1 and an
     * unparsable one returns false. An empty localVersion counts as 0 and an unparsable one
     * returns true. Example: ("5", "") gives 5 >= 0, true; ("", "") gives -1 >= 0, false.
     */
    public boolean compareVersion(String sdVersion, String localVersion) {
        long sd;
        try {
            sd = !TextUtils.isEmpty(sdVersion) ? Long.parseLong(sdVersion) : -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            long local = !TextUtils.isEmpty(localVersion) ? Long.parseLong(localVersion) : 0;
            return sd >= local;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getComponentName() {
        return componentName;
    }

    public Bundle getParams() {
        return params;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public String getPluginVersion() {
        return bundleVersion;
    }

    public boolean isEventFlag() {
        return eventFlag;
    }

    /**
     * A null or empty flag counts the same as "1".
     */
    public boolean isUnpacking() {
        return TextUtils.isEmpty(isPartialBundle) || "1".equalsIgnoreCase(isPartialBundle);
    }

    /**
     * animationType is stored as a string and parsed here. If it is missing or not numeric, the
     * exception is swallowed and 0 is returned.
     */
    public int getAnimationType() {
        int type = 0;
        if (params != null) {
            try {
                type = Integer.valueOf(params.getString("animationType")).intValue();
            } catch (Exception e) {

            }
        }
        return type;
    }

    /**
     * 以bundle的形势缓存到Assets文件中,通过pluginId做文件夹隔离
     */
    private String getAssetsFilePath() {
        return pluginId + File.separator + moduleId + ".jsbundle";
    }

    /**
     * Checks only the three identifiers; the bundle path and version are not checked.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(pluginId) ||
                TextUtils.isEmpty(moduleId) ||
                TextUtils.isEmpty(componentName)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "PlugModuleInfo{" +
                "pluginId='" + pluginId + '\'' +
                ", moduleId='" + moduleId + '\'' +
                ", componentName='" + componentName + '\'' +
                ", params=" + params +
                ", isPartialBundle='" + isPartialBundle + '\'' +
                ", eventFlag=" + eventFlag +
                ", bundleVersion='" + bundleVersion + '\'' +
                ", bundlePath='" + bundlePath + '\'' +
                '}';
    }
}
