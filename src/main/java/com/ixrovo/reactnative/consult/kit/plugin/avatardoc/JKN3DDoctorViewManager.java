/*
 * Registers a native module named JKN3DDoctorViewManager that has no methods of its own.
 * BasicMedicJavaModule links it to the host bridge registered under that name.
 */
package com.ixrovo.reactnative.consult.kit.plugin.avatardoc;

import com.facebook.react.bridge.ReactApplicationContext;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * The 3D doctor avatar. Named to JS only: its calls are the host bridge's (operation).
 */
public class JKN3DDoctorViewManager extends BasicMedicJavaModule<IMedRNBridge> {

    /**
     * Returned by getName. JS finds the module by this name, and the host bridge is looked up by
     * it as well.
     */
    public static final String RN_NAME = "JKN3DDoctorViewManager";

    public JKN3DDoctorViewManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }
}
