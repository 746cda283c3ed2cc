/*
 * Module registered for the picture browser; despite ViewManager in its name it extends
 * BasicMedicJavaModule, not a React view manager, and declares no methods of its own.
 */
package com.ixrovo.reactnative.consult.kit.plugin.image;

import com.facebook.react.bridge.ReactApplicationContext;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * The picture browser. Named to JS only: its calls are the host bridge's (operation).
 */
public class JKNPictureBrowserViewManager extends BasicMedicJavaModule<IMedRNBridge> {

    /**
     * The name JS uses to find the module.
     */
    public static final String RN_NAME = "JKNPictureBrowserViewManager";

    public JKNPictureBrowserViewManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }
}
