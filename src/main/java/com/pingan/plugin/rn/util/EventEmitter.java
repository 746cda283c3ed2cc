/*
 * Sends named device events to JavaScript through RCTDeviceEventEmitter. It does nothing for a
 * null context and swallows any exception thrown while emitting, so callers never see a failure.
 */
package com.pingan.plugin.rn.util;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class EventEmitter {

	public static void emitEvent(ReactContext reactContext, String eventName, WritableMap params) {
        try {
        	if (reactContext!=null) {
        			reactContext
        					.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        	}
		} catch (Exception e) {
			// emission failures are ignored
		}
    }

    /**
     * Same as emitEvent.
     */
    public static void emit(ReactContext reactContext, String eventName, WritableMap params) {
        emitEvent(reactContext, eventName, params);
    }
}
