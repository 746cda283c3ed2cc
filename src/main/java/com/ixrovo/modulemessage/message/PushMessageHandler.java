package com.ixrovo.modulemessage.message;

import android.content.Context;

import com.ixrovo.modulemessage.common.PushMsgEventHelper;
import com.ixrovo.modulemessage.message.model.PushMsgData;
import com.ixrovo.modulemessage.notification.PushNotificationInfo;
import com.ixrovo.modulemessage.notification.PushNotificationManager;
import com.ixrovo.support.logger.PajkLogger;

/**
 * The message module's share of a push: the message (JSON: mid, action, dat, extra{msgType, ...})
 * is shown in the notification bar and the message boxes are told to load again.
 */
public class PushMessageHandler {

    /** False when the message is not a complete push message (see PushMsgData.toPushMsgData). */
    public static boolean handlePushMessage(Context context, String message) {
        PushMsgData pushMsgData = PushMsgData.toPushMsgData(message);
        if (pushMsgData == null) {
            PajkLogger.warn("PushMessageHandler", "not a push message: " + message);
            return false;
        }
        PushNotificationManager.getInstance(context)
                .showNotification(context, PushNotificationInfo.getPushNotification(pushMsgData));
        PushMsgEventHelper.sendNotificationShowEvent(context, pushMsgData);
        MessageManager.onPushReceived(context);
        return true;
    }
}
