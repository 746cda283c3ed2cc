/*
 * RNBridgeManager.getBridge calls this with the module's React context and JS name.
 */
package com.ixrovo.reactnative.consult.kit.bridge;

import com.facebook.react.bridge.ReactContext;

/**
 * Made by the host app: creates the bridge for a module name, or null when it has none.
 */
public interface RNMedObjectPool {

    IMedRNBridge createBridge(ReactContext context, String module);
}
