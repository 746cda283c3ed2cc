/*
 * Exposes three promise-based getters to JS, each passed to the host's RNMedConfigManager along
 * with the application context. The bridge is looked up once in initialize, after the base class
 * has set up. If none was found, each call returns without resolving or rejecting its promise.
 */
package com.ixrovo.reactnative.consult.kit.plugin.config;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;

/**
 * The app facts for JS. Every call goes to the host's RNMedConfigManager; without one it does nothing.
 */
public class JKNConfigManager extends BasicMedicJavaModule<RNMedConfigManager> {

    public static final String RN_NAME = "JKNConfigManager";

    /**
     * Set only in initialize; null before that, or when the host has no RNMedConfigManager.
     */
    private RNMedConfigManager rNMedConfigManager;

    public JKNConfigManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @Override
    public void initialize() {
        super.initialize();
        rNMedConfigManager = getImpl(RNMedConfigManager.class);
    }

    @ReactMethod
    public void getAppInfo(Promise promise) {
        if (rNMedConfigManager != null) {
            // The host implementation receives the promise and is responsible for resolving or
            // rejecting it.
            rNMedConfigManager.getAppInfo(getReactApplicationContext(), promise);
        }
    }

    @ReactMethod
    public void getDeviceToken(Promise promise) {
        if (rNMedConfigManager != null) {
            rNMedConfigManager.getDeviceToken(getReactApplicationContext(), promise);
        }
    }

    @ReactMethod
    public void getTfsConfig(Promise promise) {
        if (rNMedConfigManager != null) {
            rNMedConfigManager.getTfsConfig(getReactApplicationContext(), promise);
        }
    }
}
