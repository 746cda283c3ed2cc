/*
 * Keeps one process-wide instance holding two bridges. The app bridge is fixed and forwards
 * EnvWrapper's environment type. The build config bridge starts as a default and is replaced by
 * any non-null bridge passed to setBuildConfigBridge, so readers before that call see the default.
 */
package com.ixrovo.pajkenvirenment.bridge;

import com.ixrovo.pajkenvirenment.EnvWrapper;

/**
 * Hands out the host app's bridges: the app bridge (its type, that of EnvWrapper) and the build
 * config bridge that the app registers at start (setBuildConfigBridge); until then, one with no
 * cookie domains.
 */
public class BridgeManager {

    private static final BridgeManager INSTANCE = new BridgeManager();

    private final AppBridge appBridge = new AppBridge() {
        @Override
        public int getAppType() {
            return EnvWrapper.getEnvType();
        }
    };

    /**
     * volatile, so a bridge set on one thread is seen by readers on others. The default reports
     * cookie version 1 and empty strings for the CDN address and both cookie domains.
     */
    private volatile IBuildConfigBridge buildConfigBridge = new IBuildConfigBridge() {
        @Override
        public int getCookieVersion() {
            return 1;
        }

        @Override
        public String getCdnUrl() {
            return "";
        }

        @Override
        public String getCookieDomain() {
            return "";
        }

        @Override
        public String getExtraCookieDomains() {
            return "";
        }
    };

    public static BridgeManager getInstance() {
        return INSTANCE;
    }

    public AppBridge getAppBridge() {
        return appBridge;
    }

    /**
     * A null bridge is ignored and the current one kept. A later call replaces an earlier one.
     */
    public void setBuildConfigBridge(IBuildConfigBridge bridge) {
        if (bridge != null) {
            buildConfigBridge = bridge;
        }
    }

    public IBuildConfigBridge getBuildConfigBridge() {
        return buildConfigBridge;
    }
}
