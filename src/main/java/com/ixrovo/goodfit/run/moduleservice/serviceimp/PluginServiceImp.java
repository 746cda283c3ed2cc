/*
 * Answers the modules' React Native plugin questions by passing the plugin name to the plugin
 * download manager, and gives fixed answers where nothing is looked up.
 */
package com.ixrovo.goodfit.run.moduleservice.serviceimp;

import android.content.Context;
import android.os.Bundle;

import com.ixrovo.healthmodulebridge.service.PluginService;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.reactnative.download.DLPluginManagement;
import com.valrato.SchemaBridgeHelper;

/**
 * React Native plugin facts from the plugin download manager.
 */
public class PluginServiceImp implements PluginService {
    @Override
    public String getPluginDownloadPath(Context context, String pluginName) {
        return DLPluginManagement.getSdPath(context, pluginName);
    }

    @Override
    public String getPluginIsPartialBundle(Context context, String pluginName) {
        return DLPluginManagement.getPartialBundleFlag(context, pluginName);
    }

    @Override
    public String getPluginLocalVersion(Context context, String pluginName) {
        return DLPluginManagement.getLocalVersion(context, pluginName);
    }

    @Override
    public String getPluginVersion(Context context, String pluginName) {
        return DLPluginManagement.getSdVersion(context, pluginName);
    }

    @Override
    public boolean isAutoEventEnable(String module) {
        // Always true, whatever the module.
        return true;
    }

    @Override
    public boolean unZipBundle(Context context, String pluginName) {
        // Answers with whether the manager has a local bundle for the plugin.
        return DLPluginManagement.hasLocalBundle(context, pluginName);
    }

    @Override
    public void startReactNativePageForResult(Context context, String h5url, String target, String params, Bundle infoBundle) {
        // Opens h5url through the schema bridge, the same path SchemeServiceImp takes for links it
        // can't route itself.
        SchemaBridgeHelper.openSchema(context, h5url);
    }

    @Override
    public int getReactRootVieTopRange(Context context) {
        // Both the top and bottom ranges are always 0.
        return 0;
    }

    @Override
    public int getReactRootVieBottomRange(Context context) {
        return 0;
    }

    @Override
    public boolean isProdLevel(Context context) {
        // True only in the release environment, as the env wrapper reports it.
        return EnvWrapper.isRelease();
    }
}
