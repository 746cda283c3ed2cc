package com.ixrovo.reactnative.consult.kit.plugin.im.core;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * All four operations take the React context, a params array and a promise, and the implementation
 * settles the promise.
 */
public interface RNDeleteDoctorChatMessage extends IMedRNBridge {

    void deleteMessages(final ReactContext context, final ReadableArray params, final Promise promise);
    void deleteMessagesByIds(final ReactContext context, final ReadableArray params, final Promise promise);
    void deleteConversation(final ReactContext context, final ReadableArray params, final Promise promise);
    void deleteChatHistory(final ReactContext context, final ReadableArray params, final Promise promise);
}
