/*
 * A process-wide registry that maps a plugin id to its release-mode PingAnReactNativeHost. A host
 * is created on first request and stays until it removes itself through releaseComponent. All
 * access is synchronized on the single instance, and insertion order is kept. getRunningContexts
 * also takes in the hosts from ReactDebugEnvManager, so it covers both kinds.
 */
package com.ixrovo.reactnative.base;

import android.app.Application;

import com.facebook.react.bridge.ReactContext;
import com.ixrovo.bricksandroid.framework.Components.BSBaseApplication;
import com.ixrovo.reactnative.model.PlugModuleInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The React hosts of the plugins in use, one per plugin.
 */
public class ReactEnvManager {
    private static final ReactEnvManager INSTANCE = new ReactEnvManager();
    private final Map<String, PingAnReactNativeHost> hosts = new LinkedHashMap<>();

    public static ReactEnvManager getInstance() {
        return INSTANCE;
    }

    public synchronized PingAnReactNativeHost getHost(PlugModuleInfo moduleInfo) {
        // Keyed by plugin id, so two modules of one plugin share one host and one instance.
        PingAnReactNativeHost host = hosts.get(moduleInfo.getPluginId());
        if (host == null) {
            host = new PingAnReactNativeHost((Application) BSBaseApplication.getContext().getApplicationContext(),
                    moduleInfo.getPluginId(), false);
            hosts.put(moduleInfo.getPluginId(), host);
        }
        // Set on every request, including for an existing host, so the last module id asked for is
        // the one a not-yet-built manager will use.
        host.setModuleId(moduleInfo.getModuleId());
        return host;
    }

    synchronized void remove(PingAnReactNativeHost host) {
        // Removes by value, meaning the first entry holding this host. A host not in the map
        // leaves the map unchanged.
        hosts.values().remove(host);
    }

    /**
     * The contexts of the instances now running, debug ones included.
     */
    public synchronized List<ReactContext> getRunningContexts() {
        List<ReactContext> contexts = new ArrayList<>();
        // Copied so the debug hosts can be added without touching the map. Hosts with no built
        // manager or context are dropped by the null check below.
        List<PingAnReactNativeHost> all = new ArrayList<>(hosts.values());
        all.addAll(com.ixrovo.reactnative.base.debug.ReactDebugEnvManager.getInstance().getHosts());
        for (PingAnReactNativeHost host : all) {
            ReactContext context = host.getCurrentReactContext();
            if (context != null) {
                contexts.add(context);
            }
        }
        return contexts;
    }
}
