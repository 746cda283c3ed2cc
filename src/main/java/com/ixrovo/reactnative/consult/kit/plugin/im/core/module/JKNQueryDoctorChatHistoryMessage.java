/*
 * JS-facing module for doctor-chat history: initialize looks up the host's
 * RNQueryDoctorChatHistoryMessage once, and each of the six JS methods forwards its arguments and
 * promise, prefixed with the application context, to the host method of the same name.
 */
package com.ixrovo.reactnative.consult.kit.plugin.im.core.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.RNQueryDoctorChatHistoryMessage;

/**
 * The stored messages of doctor chats. Every call goes to the host's RNQueryDoctorChatHistoryMessage; without one it does nothing.
 */
public class JKNQueryDoctorChatHistoryMessage extends BasicMedicJavaModule<RNQueryDoctorChatHistoryMessage> {

    public static final String RN_NAME = "JKNQueryDoctorChatHistoryMessage";

    /**
     * Shared by all six methods; set only in initialize and checked for null on every call.
     */
    private RNQueryDoctorChatHistoryMessage rNQueryDoctorChatHistoryMessage;

    public JKNQueryDoctorChatHistoryMessage(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @Override
    public void initialize() {
        super.initialize();
        // After super.initialize, so the base class setup has finished when getImpl runs.
        rNQueryDoctorChatHistoryMessage = getImpl(RNQueryDoctorChatHistoryMessage.class);
    }

    @ReactMethod
    public void queryHistoryMessages(ReadableMap map, Promise promise) {
        // The map's contents are passed through unread; any parsing happens in the host
        // implementation.
        if (rNQueryDoctorChatHistoryMessage != null) {
            rNQueryDoctorChatHistoryMessage.queryHistoryMessages(getReactApplicationContext(), map, promise);
        }
    }

    /**
     * The only method with positional arguments; size arrives from JS as an int and is forwarded
     * without a range check.
     */
    @ReactMethod
    public void queryMessagesAscending(String chatId, String id, int size, Promise promise) {
        if (rNQueryDoctorChatHistoryMessage != null) {
            rNQueryDoctorChatHistoryMessage.queryMessagesAscending(getReactApplicationContext(), chatId, id, size, promise);
        }
    }

    @ReactMethod
    public void queryPersonHistoryMessages(ReadableMap map, Promise promise) {
        if (rNQueryDoctorChatHistoryMessage != null) {
            rNQueryDoctorChatHistoryMessage.queryPersonHistoryMessages(getReactApplicationContext(), map, promise);
        }
    }

    /**
     * The filtered, unread and person queries share the map-plus-promise shape, so JS must put
     * their criteria inside the map.
     */
    @ReactMethod
    public void queryFilteredMessages(ReadableMap map, Promise promise) {
        if (rNQueryDoctorChatHistoryMessage != null) {
            rNQueryDoctorChatHistoryMessage.queryFilteredMessages(getReactApplicationContext(), map, promise);
        }
    }

    @ReactMethod
    public void queryUnreadMessages(ReadableMap map, Promise promise) {
        if (rNQueryDoctorChatHistoryMessage != null) {
            rNQueryDoctorChatHistoryMessage.queryUnreadMessages(getReactApplicationContext(), map, promise);
        }
    }

    /**
     * Unlike the five queries, its name says it changes stored state; the module still treats it
     * the same way, forwarding the map and promise.
     */
    @ReactMethod
    public void updateMaxReadMessageId(ReadableMap map, Promise promise) {
        if (rNQueryDoctorChatHistoryMessage != null) {
            rNQueryDoctorChatHistoryMessage.updateMaxReadMessageId(getReactApplicationContext(), map, promise);
        }
    }
}
