/*
 * Module registered for logging from JS; it declares no @ReactMethod, so apart from its name all
 * behaviour comes from BasicMedicJavaModule.
 */
package com.ixrovo.reactnative.consult.kit.plugin.log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * Logging from JS. Named to JS only: its calls are the host bridge's (operation).
 */
public class JKNLoggerModule extends BasicMedicJavaModule<IMedRNBridge> {

    /**
     * JS addresses the logger by this string.
     */
    public static final String RN_NAME = "JKNLoggerModule";

    public JKNLoggerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }
}
