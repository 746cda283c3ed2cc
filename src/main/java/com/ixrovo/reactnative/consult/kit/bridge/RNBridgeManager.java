/*
 * A static holder for the host's RNMedObjectPool, and getBridge passes every lookup on to it.
 */
package com.ixrovo.reactnative.consult.kit.bridge;

import com.facebook.react.bridge.ReactContext;

/**
 * Holds the host's object pool; modules ask it for their bridge by JS name.
 */
public final class RNBridgeManager {
    private static RNMedObjectPool objectPool;

    public static void setObjectPool(RNMedObjectPool pool) {
        objectPool = pool;
    }

    public static IMedRNBridge getBridge(ReactContext context, String module) {
        // Until setObjectPool runs, or after it is set to null, every lookup returns null.
        return objectPool == null ? null : objectPool.createBridge(context, module);
    }
}
