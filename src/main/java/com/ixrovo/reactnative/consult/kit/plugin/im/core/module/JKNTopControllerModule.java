/*
 * Module registered for the top IM page; it declares no @ReactMethod, so the class contributes
 * just its name on top of BasicMedicJavaModule.
 */
package com.ixrovo.reactnative.consult.kit.plugin.im.core.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * The IM page on top. Named to JS only: its calls are the host bridge's (operation).
 */
public class JKNTopControllerModule extends BasicMedicJavaModule<IMedRNBridge> {

    /**
     * Returned unchanged by getName for JS lookups.
     */
    public static final String RN_NAME = "JKNTopControllerModule";

    public JKNTopControllerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }
}
