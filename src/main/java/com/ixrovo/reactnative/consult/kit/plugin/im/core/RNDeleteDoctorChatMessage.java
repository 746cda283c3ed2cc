/*
 * Declares the bridge contract for four chat-message deletion operations. Each is given the React
 * context, a ReadableArray of parameters and a Promise for the result.
 */
package com.ixrovo.reactnative.consult.kit.plugin.im.core;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

public interface RNDeleteDoctorChatMessage extends IMedRNBridge {

    /**
     * All four methods share one signature, so an implementation tells them apart only by which
     * method is called.
     */
    void logicDeleteMessagesByMsgIds(final ReactContext context, final ReadableArray params, final Promise promise);
    void deleteMessagesByMsgIds(final ReactContext context, final ReadableArray params, final Promise promise);
    void deleteMessagesByAutoIds(final ReactContext context, final ReadableArray params, final Promise promise);
    void removeMessagesByAutoIds(final ReactContext context, final ReadableArray params, final Promise promise);
}
