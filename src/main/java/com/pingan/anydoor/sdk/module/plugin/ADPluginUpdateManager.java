/*
 * Singleton holding one boolean that starts true and changes only through setFirstReqFlag.
 */
package com.pingan.anydoor.sdk.module.plugin;

/**
 * Whether the next plugin-list request is the first (nothing cached from one before).
 */
public class ADPluginUpdateManager {
    private static final ADPluginUpdateManager INSTANCE = new ADPluginUpdateManager();
    /**
     * Starts true so that the very first request counts as first before anything sets the flag.
     */
    private boolean firstReq = true;

    public static ADPluginUpdateManager getInstance() {
        return INSTANCE;
    }

    public void setFirstReqFlag(boolean first) {
        this.firstReq = first;
    }
}
