/*
 * Module registered for video consult events toward JS; only the constructor and getName are
 * defined, and BasicMedicJavaModule supplies the rest.
 */
package com.ixrovo.reactnative.consult.kit.plugin.video;

import com.facebook.react.bridge.ReactApplicationContext;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * Sends video consult events to JS. Named to JS only: its calls are the host bridge's (operation).
 */
public class JKNVideoConsultEventEmitter extends BasicMedicJavaModule<IMedRNBridge> {

    /**
     * Must match the name the JS side uses.
     */
    public static final String RN_NAME = "JKNVideoConsultEventEmitter";

    public JKNVideoConsultEventEmitter(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }
}
