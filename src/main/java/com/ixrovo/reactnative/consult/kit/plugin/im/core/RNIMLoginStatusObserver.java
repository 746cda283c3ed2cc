/*
 * Host contract behind JKNIMLoginStatusObserver; both methods take the React context and answer JS
 * through the given promise.
 */
package com.ixrovo.reactnative.consult.kit.plugin.im.core;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * Whether the chat client is logged in.
 */
public interface RNIMLoginStatusObserver extends IMedRNBridge {

    void queryLoginStatus(ReactContext reactContext, Promise promise);

    void removeLoginStatusObserver(ReactContext reactContext, Promise promise);
}
