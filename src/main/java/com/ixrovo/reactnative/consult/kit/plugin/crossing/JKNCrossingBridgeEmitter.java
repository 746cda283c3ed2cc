/*
 * Native module registered for cross-instance events; it adds no JS-callable methods, so
 * everything besides its name comes from BasicMedicJavaModule, typed here on the plain
 * IMedRNBridge.
 */
package com.ixrovo.reactnative.consult.kit.plugin.crossing;

import com.facebook.react.bridge.ReactApplicationContext;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * Events between RN instances. Named to JS only: its calls are the host bridge's (operation).
 */
public class JKNCrossingBridgeEmitter extends BasicMedicJavaModule<IMedRNBridge> {

    /**
     * JS finds the module by this exact string, so changing it breaks that lookup.
     */
    public static final String RN_NAME = "JKNCrossingBridgeEmitter";

    public JKNCrossingBridgeEmitter(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }
}
