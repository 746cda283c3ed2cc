/*
 * Native module for sending between RN instances that declares only its constructor and getName;
 * its IMedRNBridge type argument ties it to no feature-specific host interface.
 */
package com.ixrovo.reactnative.consult.kit.plugin.crossing;

import com.facebook.react.bridge.ReactApplicationContext;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * Sends events between RN instances. Named to JS only: its calls are the host bridge's (operation).
 */
public class JKNCrossingBridgeEmitterManager extends BasicMedicJavaModule<IMedRNBridge> {

    /**
     * Returned by getName; JS code must use this exact string to reach the module.
     */
    public static final String RN_NAME = "JKNCrossingBridgeEmitterManager";

    public JKNCrossingBridgeEmitterManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }
}
