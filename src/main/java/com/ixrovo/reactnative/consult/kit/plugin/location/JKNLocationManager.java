/*
 * JS-facing module for location: initialize resolves the host's RNMedLocationManager once, and
 * getLocation passes the application context and promise straight to it.
 */
package com.ixrovo.reactnative.consult.kit.plugin.location;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;

/**
 * The device location for JS. Every call goes to the host's RNMedLocationManager; without one it does nothing.
 */
public class JKNLocationManager extends BasicMedicJavaModule<RNMedLocationManager> {

    public static final String RN_NAME = "JKNLocationManager";

    /**
     * Set once in initialize; null makes getLocation return at its guard.
     */
    private RNMedLocationManager rNMedLocationManager;

    public JKNLocationManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @Override
    public void initialize() {
        super.initialize();
        rNMedLocationManager = getImpl(RNMedLocationManager.class);
    }

    @ReactMethod
    public void getLocation(Promise promise) {
        // The promise goes to the host unchanged, so what JS receives is whatever the
        // implementation does with it.
        if (rNMedLocationManager != null) {
            rNMedLocationManager.getLocation(getReactApplicationContext(), promise);
        }
    }
}
