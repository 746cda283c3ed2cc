/*
 * Asks MessageSettingManager for notification settings asynchronously and reports the refused
 * actions to the caller's listener.
 */
package com.ixrovo.goodfit.run.moduleservice.bridgeimp;

import com.ixrovo.healthmodulebridge.businessbridge.OnMessageSettingListener;
import com.ixrovo.healthmodulebridge.businessbridge.messageutil.IMessageSettingBridge;
import com.ixrovo.healthmodulebridge.businessbridge.messageutil.MessageResult;
import com.ixrovo.modulemessage.message.IRequestResult;
import com.ixrovo.modulemessage.message.entity.ApiARCHERYNotificationConfig;
import com.ixrovo.modulemessage.message.setting.MessageSettingManager;

public class MessageSettingBridgeImp implements IMessageSettingBridge {


    @Override
    public void queryNotificationSetting(final OnMessageSettingListener listener) {
        // Returning early keeps a null listener from being dereferenced later inside the result
        // handler.
        if (listener == null) {
            return;
        }

        MessageSettingManager.queryNotificationSetting(new IRequestResult() {
            @Override
            public void onSuccess(Object object) {
                // The success payload is cast to ApiARCHERYNotificationConfig; a payload of
                // another type would throw ClassCastException here.
                ApiARCHERYNotificationConfig config = (ApiARCHERYNotificationConfig) object;
                handleNotificationConfig(config);
            }

            // No listener call happens on failure, so the listener only hears about successful
            // queries.
            @Override
            public void onFailed(int errorCode) {
            }

            public void handleNotificationConfig(ApiARCHERYNotificationConfig result) {
                MessageResult messageResult = new MessageResult();
                // A null config still leads to a listener call, with a MessageResult whose
                // actionsRefused keeps its default value.
                if (result != null) {
                    messageResult.actionsRefused=result.actionsRefused;
                }
                listener.onSuccess(messageResult);
            }
        });



    }


}
