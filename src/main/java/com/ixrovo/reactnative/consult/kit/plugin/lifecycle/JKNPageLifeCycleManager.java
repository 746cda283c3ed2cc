/*
 * Module registered for page lifecycle calls; it does not itself listen for host lifecycle events
 * and adds only getName to BasicMedicJavaModule.
 */
package com.ixrovo.reactnative.consult.kit.plugin.lifecycle;

import com.facebook.react.bridge.ReactApplicationContext;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * Page lifecycle calls of RN pages. Named to JS only: its calls are the host bridge's (operation).
 */
public class JKNPageLifeCycleManager extends BasicMedicJavaModule<IMedRNBridge> {

    /**
     * The exact string JS looks the module up by.
     */
    public static final String RN_NAME = "JKNPageLifeCycleManager";

    public JKNPageLifeCycleManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }
}
