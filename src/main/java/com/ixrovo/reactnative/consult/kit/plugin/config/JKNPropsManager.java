/*
 * Exposes four promise-based lookups to JS for build and environment settings, by a single key or
 * by an array of keys. Each is passed to the host's RNMedPropsManager along with the application
 * context. The bridge is looked up once in initialize, and without one the calls return and their
 * promises are never settled.
 */
package com.ixrovo.reactnative.consult.kit.plugin.config;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;

/**
 * Build and environment settings for JS. Every call goes to the host's RNMedPropsManager; without one it does nothing.
 */
public class JKNPropsManager extends BasicMedicJavaModule<RNMedPropsManager> {

    public static final String RN_NAME = "JKNPropsManager";

    /**
     * Set only in initialize; null before that, or when the host has no RNMedPropsManager.
     */
    private RNMedPropsManager rNMedPropsManager;

    public JKNPropsManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @Override
    public void initialize() {
        super.initialize();
        rNMedPropsManager = getImpl(RNMedPropsManager.class);
    }

    @ReactMethod
    public void getBuildConfig(String key, Promise promise) {
        if (rNMedPropsManager != null) {
            // The key and the promise pass through unchanged, and the host decides what a missing
            // key resolves to.
            rNMedPropsManager.getBuildConfig(getReactApplicationContext(), key, promise);
        }
    }

    @ReactMethod
    public void getBuildConfigs(ReadableArray keys, Promise promise) {
        if (rNMedPropsManager != null) {
            // The JS array is passed on as is, without being copied or checked here.
            rNMedPropsManager.getBuildConfigs(getReactApplicationContext(), keys, promise);
        }
    }

    @ReactMethod
    public void getEnvConfig(String key, Promise promise) {
        if (rNMedPropsManager != null) {
            rNMedPropsManager.getEnvConfig(getReactApplicationContext(), key, promise);
        }
    }

    @ReactMethod
    public void getEnvConfigs(ReadableArray keys, Promise promise) {
        if (rNMedPropsManager != null) {
            // Works like getBuildConfigs, but reads environment settings.
            rNMedPropsManager.getEnvConfigs(getReactApplicationContext(), keys, promise);
        }
    }
}
