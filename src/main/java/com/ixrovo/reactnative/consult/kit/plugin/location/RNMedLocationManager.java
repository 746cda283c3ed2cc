/*
 * Host contract behind JKNLocationManager: one call that takes the React context and a promise
 * through which the location is returned.
 */
package com.ixrovo.reactnative.consult.kit.plugin.location;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * The device location for JS.
 */
public interface RNMedLocationManager extends IMedRNBridge {

    void getLocation(ReactContext reactContext, Promise promise);
}
