/*
 * Registers a native module with no methods of its own; everything it offers JS comes from
 * BasicMedicJavaModule.
 */
package com.ixrovo.reactnative.consult.kit.view.sheet;

import com.facebook.react.bridge.ReactApplicationContext;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * The action sheet. Named to JS only: its calls are the host bridge's (operation).
 */
public class ActionSheetView extends BasicMedicJavaModule<IMedRNBridge> {

    /**
     * JS finds the module by this exact string, so it must match the name the pages use.
     */
    public static final String RN_NAME = "ActionSheetView";

    public ActionSheetView(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }
}
