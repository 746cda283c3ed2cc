/*
 * A process-wide registry of debug hosts, one per plugin id, built with developer support on. It
 * works like ReactEnvManager, but releaseComponent removes hosts only from ReactEnvManager, so
 * this map is never shrunk by the code shown.
 */
package com.ixrovo.reactnative.base.debug;

import android.app.Application;

import com.ixrovo.bricksandroid.framework.Components.BSBaseApplication;
import com.ixrovo.reactnative.base.PingAnReactNativeHost;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The hosts of plugins loaded from a developer's packager (React's developer support reads the
 * packager address that ReactNativeFragment saves).
 */
public class ReactDebugEnvManager {
    private static final ReactDebugEnvManager INSTANCE = new ReactDebugEnvManager();
    private final Map<String, PingAnReactNativeHost> hosts = new LinkedHashMap<>();

    public static ReactDebugEnvManager getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike ReactEnvManager.getHost, this sets no module id, so callers must set one before the
     * manager is built.
     */
    public synchronized PingAnReactNativeHost getHost(String pluginId) {
        PingAnReactNativeHost host = hosts.get(pluginId);
        if (host == null) {
            host = new PingAnReactNativeHost((Application) BSBaseApplication.getContext().getApplicationContext(),
                    pluginId, true);
            hosts.put(pluginId, host);
        }
        return host;
    }

    public synchronized List<PingAnReactNativeHost> getHosts() {
        // Returns a copy, so callers such as ReactEnvManager.getRunningContexts can loop over it
        // without holding this lock.
        return new ArrayList<>(hosts.values());
    }
}
