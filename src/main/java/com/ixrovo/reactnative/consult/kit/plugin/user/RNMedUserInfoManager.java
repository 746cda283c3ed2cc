/*
 * Three read calls, for info, profile and token, all with the same React-context-plus-promise
 * shape.
 */
package com.ixrovo.reactnative.consult.kit.plugin.user;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * The host's user data for JKNUserInfoManager; each call settles its promise.
 */
public interface RNMedUserInfoManager extends IMedRNBridge {

    void getUserInfo(ReactContext reactContext, Promise promise);

    void getUserProfile(ReactContext reactContext, Promise promise);

    void getUserToken(ReactContext reactContext, Promise promise);
}
