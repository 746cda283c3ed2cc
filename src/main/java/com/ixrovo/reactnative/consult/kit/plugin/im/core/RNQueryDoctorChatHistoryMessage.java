/*
 * Host contract behind JKNQueryDoctorChatHistoryMessage for reading stored doctor-chat messages
 * and updating the read marker; arguments mostly arrive as one JS map.
 */
package com.ixrovo.reactnative.consult.kit.plugin.im.core;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * The stored messages of doctor chats.
 */
public interface RNQueryDoctorChatHistoryMessage extends IMedRNBridge {

    void queryHistoryMessages(ReactContext reactContext, ReadableMap map, Promise promise);

    /**
     * Unlike the other methods, this takes chat id, message id and page size as separate values
     * instead of a map.
     */
    void queryMessagesAscending(ReactContext reactContext, String chatId, String id, int size, Promise promise);

    void queryPersonHistoryMessages(ReactContext reactContext, ReadableMap map, Promise promise);

    void queryFilteredMessages(ReactContext reactContext, ReadableMap map, Promise promise);

    void queryUnreadMessages(ReactContext reactContext, ReadableMap map, Promise promise);

    void updateMaxReadMessageId(ReactContext reactContext, ReadableMap map, Promise promise);
}
