/*
 * Declares what the host app must supply for app-level facts; each method takes the React context
 * plus a promise that carries the answer back to JS.
 */
package com.ixrovo.reactnative.consult.kit.plugin.config;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * The app facts that the kit hands JS: app info, device token, file upload setup.
 */
public interface RNMedConfigManager extends IMedRNBridge {

    void getAppInfo(ReactContext context, Promise promise);

    void getDeviceToken(ReactContext context, Promise promise);

    void getTfsConfig(ReactContext context, Promise promise);
}
