/*
 * Forwards React Native message-deletion calls to a local message client that is created once per
 * instance from ConsultImClient. The two msg-id methods copy the JS array into a string list, and
 * the two auto-id methods convert it with ReactUtils.toArrayList. Each method then calls the
 * matching client operation and resolves with "successful". If the client field is null, it
 * rejects with code "failed".
 */
package com.pingan.papd.medrn.impl.im;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.ixrovo.consult.im.ConsultImClient;
import com.ixrovo.consult.im.LocalMessageClient;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.RNDeleteDoctorChatMessage;
import com.ixrovo.reactnative.utils.ReactUtils;

import java.util.ArrayList;
import java.util.List;

public class RNDeleteDoctorChatMessageImpl implements RNDeleteDoctorChatMessage {
    /**
     * Created during field initialization and never replaced, so every call on this instance
     * shares one client.
     */
    private LocalMessageClient messageClient = ConsultImClient.get().newLocalMessageClient();

    @Override
    public void initialize(ReactContext reactContext) {

    }

    @Override
    public void operation(ReactContext reactContext, String action, Object... arg) {

    }

    @Override
    public void logicDeleteMessagesByMsgIds(ReactContext r, ReadableArray argsParams, Promise promise) {
        List<String> msgIds = new ArrayList<>();
        for (int i = 0; i < argsParams.size(); i++) {
            msgIds.add(argsParams.getString(i));
        }
        if (messageClient != null){
            messageClient.logicDeleteMessageByMsgIds(msgIds);
            // Resolves as soon as the client call returns; no result from the client is checked.
            promise.resolve("successful");
        } else {
            promise.reject("failed","not exe");
        }
    }

    @Override
    public void deleteMessagesByMsgIds(ReactContext r, ReadableArray argsParams, Promise promise) {
        List<String> msgIds = new ArrayList<>();
        for (int i = 0; i < argsParams.size(); i++) {
            msgIds.add(argsParams.getString(i));
        }
        if (messageClient != null){
            messageClient.deleteMessageByMsgids(msgIds);
            promise.resolve("successful");
        } else {
            promise.reject("failed","not exe");
        }
    }

    @Override
    public void deleteMessagesByAutoIds(ReactContext reactContext, ReadableArray argsParams, Promise promise) {
        ArrayList list = ReactUtils.toArrayList(argsParams);
        if (messageClient != null){
            messageClient.deleteMessageByAutoIds(list);
            promise.resolve("successful");
        } else {
            promise.reject("failed","not exe");
        }
    }

    @Override
    public void removeMessagesByAutoIds(ReactContext r, ReadableArray argsParams, Promise promise) {
        if (messageClient != null){
            messageClient.deleteMessageByAutoIds((List) ReactUtils.toArrayList(argsParams));
            promise.resolve("successful");
        } else {
            promise.reject("failed","not exe");
        }
    }

    @Override
    public void onDestroy(ReactContext reactContext) {

    }
}
