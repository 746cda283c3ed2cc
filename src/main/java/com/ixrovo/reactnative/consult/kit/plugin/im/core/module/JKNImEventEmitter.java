/*
 * Module registered for IM events toward JS; its body holds just the constructor and getName,
 * leaving behaviour to BasicMedicJavaModule with the plain IMedRNBridge type.
 */
package com.ixrovo.reactnative.consult.kit.plugin.im.core.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * Sends IM events to JS. Named to JS only: its calls are the host bridge's (operation).
 */
public class JKNImEventEmitter extends BasicMedicJavaModule<IMedRNBridge> {

    /**
     * JS reaches the module by this exact name.
     */
    public static final String RN_NAME = "JKNImEventEmitter";

    public JKNImEventEmitter(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }
}
