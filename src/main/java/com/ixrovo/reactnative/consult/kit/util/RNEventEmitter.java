/*
 * Emits a named event through RCTDeviceEventEmitter; a null context, or one without an active
 * catalyst instance, makes it do nothing, so callers need no checks of their own.
 */
package com.ixrovo.reactnative.consult.kit.util;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Sends a device event to JS; dropped while no JS instance is running.
 */
public final class RNEventEmitter {

    public static void emit(ReactContext context, String eventName, Object data) {
        if (context != null && context.hasActiveCatalystInstance()) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
        }
    }
}
