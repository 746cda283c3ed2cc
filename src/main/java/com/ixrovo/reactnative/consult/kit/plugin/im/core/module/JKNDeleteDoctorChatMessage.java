/*
 * A React Native module, registered with JavaScript as JKNDeleteDoctorChatMessage, that passes
 * chat message deletion requests to a pluggable implementation. initialize looks up that
 * implementation through getImpl. Each exposed method then hands the application context, the ID
 * array and the promise straight to it, so the promise is settled there and not here. Until
 * initialize has run, or if no implementation was found, every method returns without touching the
 * promise.
 */
package com.ixrovo.reactnative.consult.kit.plugin.im.core.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.RNDeleteDoctorChatMessage;

public class JKNDeleteDoctorChatMessage extends BasicMedicJavaModule<RNDeleteDoctorChatMessage> {
    public static final String RN_NAME = "JKNDeleteDoctorChatMessage";
    /**
     * Set only in initialize and left null if getImpl finds nothing, which is why every bridge
     * method checks it first.
     */
    RNDeleteDoctorChatMessage deleteDoctorChatMessageImpl;

    public JKNDeleteDoctorChatMessage(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        super.initialize();
        deleteDoctorChatMessageImpl = getImpl(RNDeleteDoctorChatMessage.class);

    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
    }

    @Override
    public String getName() {
        return RN_NAME;
    }


    /**
     * Takes the same message-ID array as deleteChatMessagesWithMessageIDs but passes it to
     * logicDeleteMessagesByMsgIds instead of deleteMessagesByMsgIds.
     */
    @ReactMethod public void logicDeleteChatMessagesWithMessageIDs(ReadableArray messageIDs, Promise promise){
        if(deleteDoctorChatMessageImpl!=null){
            deleteDoctorChatMessageImpl.logicDeleteMessagesByMsgIds(getReactApplicationContext(), messageIDs, promise);
        }
    }


    /**
     * 通过messageID彻底删除消息
     *
     * @param messageIDs 消息id集合
     * @param promise    回调
     */
    @ReactMethod public void deleteChatMessagesWithMessageIDs(ReadableArray messageIDs, Promise promise){
        if(deleteDoctorChatMessageImpl!=null){
            deleteDoctorChatMessageImpl.deleteMessagesByMsgIds(getReactApplicationContext(), messageIDs, promise);
        }
    }


    /**
     * 通过autoID彻底删除消息
     *
     * @param autoIDs 消息id集合
     * @param promise    回调
     */
    @ReactMethod public void deleteChatMessageWithAutoIDs(ReadableArray autoIDs, Promise promise){
        if(deleteDoctorChatMessageImpl!=null){
            deleteDoctorChatMessageImpl.deleteMessagesByAutoIds(getReactApplicationContext(), autoIDs, promise);
        }
    }
	
	
	 /**
	  * Passes the array to removeMessagesByAutoIds, which is a different implementation method
	  * from the deleteMessagesByAutoIds used by deleteChatMessageWithAutoIDs.
	  */
	 @ReactMethod public void deleteUnsendChatMessagesWithAutoIDs(ReadableArray messageIDs, Promise promise){
        if(deleteDoctorChatMessageImpl!=null){
            deleteDoctorChatMessageImpl.removeMessagesByAutoIds(getReactApplicationContext(), messageIDs, promise);
        }
    }

}
