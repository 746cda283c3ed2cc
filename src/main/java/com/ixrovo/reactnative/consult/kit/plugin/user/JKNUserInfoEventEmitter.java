/*
 * Module registered for user info changes; it declares no JS methods, so it contributes only a
 * name on top of BasicMedicJavaModule.
 */
package com.ixrovo.reactnative.consult.kit.plugin.user;

import com.facebook.react.bridge.ReactApplicationContext;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * Sends user info changes to JS. Named to JS only: its calls are the host bridge's (operation).
 */
public class JKNUserInfoEventEmitter extends BasicMedicJavaModule<IMedRNBridge> {

    /**
     * The exact name getName hands to React Native.
     */
    public static final String RN_NAME = "JKNUserInfoEventEmitter";

    public JKNUserInfoEventEmitter(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }
}
