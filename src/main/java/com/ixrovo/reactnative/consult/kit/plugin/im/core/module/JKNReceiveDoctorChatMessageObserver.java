/*
 * Module registered so JS can address received doctor-chat messages by name; it defines no
 * @ReactMethod, leaving everything else to BasicMedicJavaModule over the plain IMedRNBridge.
 */
package com.ixrovo.reactnative.consult.kit.plugin.im.core.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * Received doctor chat messages. Named to JS only: its calls are the host bridge's (operation).
 */
public class JKNReceiveDoctorChatMessageObserver extends BasicMedicJavaModule<IMedRNBridge> {

    /**
     * getName returns this; JS must use the same string.
     */
    public static final String RN_NAME = "JKNReceiveDoctorChatMessageObserver";

    public JKNReceiveDoctorChatMessageObserver(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }
}
