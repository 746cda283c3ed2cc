/*
 * Gives the plugin module the SDK's router through a singleton. Each call asks PAAnydoorInternal
 * afresh, so a router replaced there is seen at once.
 */
package com.pingan.anydoor.sdk;

import com.pingan.anydoor.route.IRoute;

/**
 * The plugin module's view of the SDK: the router it sends calls through.
 */
public class PluginManagerModule {
    private static final PluginManagerModule INSTANCE = new PluginManagerModule();

    public static PluginManagerModule getInstance() {
        return INSTANCE;
    }

    public IRoute getRymRoute() {
        return PAAnydoorInternal.getInstance().getRymRoute();
    }
}
