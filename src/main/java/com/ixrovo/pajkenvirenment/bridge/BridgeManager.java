package com.ixrovo.pajkenvirenment.bridge;

import com.ixrovo.pajkenvirenment.EnvWrapper;

/**
 * Hands out the host app's bridge. This app's bridge gives the environment type of EnvWrapper and
 * the cookie domains of the config entries "CookieDomain" and "CookieDomains" ("" when none).
 * a() is getInstance(), b() is getAppBridge().
 */
public class BridgeManager {

    private static final BridgeManager INSTANCE = new BridgeManager();

    private final AppBridge appBridge = new AppBridge() {
        @Override
        public int getAppType() {
            return EnvWrapper.getEnvType();
        }

        @Override
        public String c() {
            return EnvWrapper.getValue("CookieDomain");
        }

        @Override
        public String d() {
            return EnvWrapper.getValue("CookieDomains");
        }
    };

    public static BridgeManager getInstance() {
        return INSTANCE;
    }

    public static BridgeManager a() {
        return INSTANCE;
    }

    public AppBridge getAppBridge() {
        return appBridge;
    }

    public AppBridge b() {
        return appBridge;
    }
}
