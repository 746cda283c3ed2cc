/*
 * JS-facing module for the chat login state: initialize resolves the host's
 * RNIMLoginStatusObserver once, and both JS methods forward only their promise plus the
 * application context.
 */
package com.ixrovo.reactnative.consult.kit.plugin.im.core.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.RNIMLoginStatusObserver;

/**
 * Whether the chat client is logged in. Every call goes to the host's RNIMLoginStatusObserver; without one it does nothing.
 */
public class JKNIMLoginStatusObserver extends BasicMedicJavaModule<RNIMLoginStatusObserver> {

    public static final String RN_NAME = "JKNIMLoginStatusObserver";

    /**
     * Assigned only in initialize; a null value makes both methods return at their guard.
     */
    private RNIMLoginStatusObserver rNIMLoginStatusObserver;

    public JKNIMLoginStatusObserver(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @Override
    public void initialize() {
        super.initialize();
        // Placed after super.initialize so the base setup completes before the lookup.
        rNIMLoginStatusObserver = getImpl(RNIMLoginStatusObserver.class);
    }

    @ReactMethod
    public void queryLoginStatus(Promise promise) {
        if (rNIMLoginStatusObserver != null) {
            rNIMLoginStatusObserver.queryLoginStatus(getReactApplicationContext(), promise);
        }
    }

    @ReactMethod
    public void removeLoginStatusObserver(Promise promise) {
        // Takes a promise like the query does, so the host has a way to answer JS for this call as
        // well.
        if (rNIMLoginStatusObserver != null) {
            rNIMLoginStatusObserver.removeLoginStatusObserver(getReactApplicationContext(), promise);
        }
    }
}
