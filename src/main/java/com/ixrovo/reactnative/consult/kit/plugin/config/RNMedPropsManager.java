/*
 * Host contract for key-based lookups in two stores, build settings and environment settings, each
 * offered singly with a string key or in bulk with a JS array of keys.
 */
package com.ixrovo.reactnative.consult.kit.plugin.config;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * Build and environment settings read by key.
 */
public interface RNMedPropsManager extends IMedRNBridge {

    void getBuildConfig(ReactContext context, String key, Promise promise);

    void getBuildConfigs(ReactContext context, ReadableArray keys, Promise promise);

    void getEnvConfig(ReactContext context, String key, Promise promise);

    void getEnvConfigs(ReactContext context, ReadableArray keys, Promise promise);
}
