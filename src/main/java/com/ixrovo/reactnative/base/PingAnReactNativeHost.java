/*
 * Owns one plugin's ReactInstanceManager, built lazily from the module id and bundle path set
 * beforehand. Both values are read only when the manager is built, so callers set them before the
 * first getReactInstanceManager. Setting a different non-null bundle path destroys a built
 * manager, and the next access rebuilds it from the new source. releaseComponent destroys the
 * manager and removes this host from ReactEnvManager.
 */
package com.ixrovo.reactnative.base;

import android.app.Application;
import android.content.Context;

import com.facebook.react.LifecycleState;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.shell.MainReactPackage;
import com.ixrovo.reactnative.model.PlugModuleInfo;
import com.ixrovo.reactnative.utils.ReactLoadUtils;

/**
 * One plugin's React instance: built on first use from the bundle that ReactLoadUtils checked
 * (or, for a debug host, from the developer's packager), with React's own views and the app's
 * ReactModulesPackage.
 */
public class PingAnReactNativeHost {
    private final Application application;
    private final String pluginId;
    /**
     * Fixed per host: true for hosts from ReactDebugEnvManager, false for those from
     * ReactEnvManager. When true, developer support is on and the bundle path is ignored.
     */
    private final boolean debug;
    /**
     * Used as the JS main module name only at build time, so changing it does not affect an
     * instance already running.
     */
    private String moduleId;
    private String bundlePath;
    private ReactInstanceManager instanceManager;

    public PingAnReactNativeHost(Application application, String pluginId, boolean debug) {
        this.application = application;
        this.pluginId = pluginId;
        this.debug = debug;
    }

    public Context getContext() {
        return application;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public void setBundlePath(String bundlePath) {
        // Setting the same path, or null, keeps the instance. For example, changing from one file
        // path to another destroys it, while null only clears the field.
        if (instanceManager != null && bundlePath != null && !bundlePath.equals(this.bundlePath)) {
            instanceManager.onDestroy();
            instanceManager = null;
        }
        this.bundlePath = bundlePath;
    }

    /**
     * Takes the module that the fragment is about to show; its bundle is checked by
     * ReactLoadUtils.loadBundle, which reports to the listener.
     */
    public void loadModule(PlugModuleInfo moduleInfo, ReactLoadUtils.OnLoadScriptListener listener) {
        // Only the module id is taken from moduleInfo. It applies to the next manager built.
        moduleId = moduleInfo.getModuleId();
    }

    /**
     * Synchronized so that two threads cannot each build a manager for the same host.
     */
    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (instanceManager == null) {
            ReactInstanceManager.Builder builder = ReactInstanceManager.builder()
                    .setApplication(application)
                    .setJSMainModuleName(moduleId)
                    .addPackage(new MainReactPackage())
                    .addPackage(new ReactModulesPackage())
                    .setUseDeveloperSupport(debug)
                    .setInitialLifecycleState(LifecycleState.BEFORE_RESUME);
            // A debug host gets no bundle source, so developer support fetches the script from the
            // packager. A release host with a null path also gets none.
            if (!debug && bundlePath != null) {
                // A path that starts with ReactLoadUtils.ASSETS names a file in the APK's assets
                // and loses the prefix: ASSETS + "x.bundle" becomes the asset name "x.bundle". Any
                // other path is read as a file path.
                if (bundlePath.startsWith(ReactLoadUtils.ASSETS)) {
                    builder.setBundleAssetName(bundlePath.substring(ReactLoadUtils.ASSETS.length()));
                } else {
                    builder.setJSBundleFile(bundlePath);
                }
            }
            instanceManager = builder.build();
        }
        return instanceManager;
    }

    public boolean hasInstance() {
        return instanceManager != null;
    }

    public ReactContext getCurrentReactContext() {
        // Null before the manager is built, and also while the manager is still creating its
        // context.
        return instanceManager == null ? null : instanceManager.getCurrentReactContext();
    }

    /**
     * The page is gone: its instance ends, and the next page of the plugin builds a new one.
     */
    public synchronized void releaseComponent(String componentName, String pluginId) {
        // Afterwards hasInstance is false, so delegates stop forwarding lifecycle calls until
        // something asks for the manager again.
        if (instanceManager != null) {
            instanceManager.onDestroy();
            instanceManager = null;
        }
        // The next ReactEnvManager.getHost for this plugin then makes a new host. A debug host is
        // not in that map, so the map is left unchanged for it.
        ReactEnvManager.getInstance().remove(this);
    }
}
