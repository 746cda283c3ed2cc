/*
 * Exposes a React Native module named RNSetPasteboard. Its one script-callable method forwards the
 * text and Promise to an RNSetPasteboard implementation, which is fetched when the module
 * initializes.
 */
package com.ixrovo.reactnative.consult.kit.plugin.copy.impl;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.plugin.copy.RNSetPasteboard;

public class JKNRNSetPasteboard extends BasicMedicJavaModule<RNSetPasteboard> {

    public static final String RN_NAME = "RNSetPasteboard";

    RNSetPasteboard rnSetPasteboard;

    public JKNRNSetPasteboard(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        super.initialize();
        // Looked up after the base class has initialized; if nothing is found the field stays
        // null.
        rnSetPasteboard = getImpl(RNSetPasteboard.class);
    }

    @ReactMethod
    public void updateNativePasteboard(String data, final Promise promise){
        // With no implementation the call returns without resolving or rejecting the promise.
        if (rnSetPasteboard != null) {
            rnSetPasteboard.updatePasteboard(data, promise);
        }
    }

    @Override
    public String getName() {
        return RN_NAME;
    }
}
