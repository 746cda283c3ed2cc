/*
 * Handles one incoming push in a fixed order: parse it, show the notification, send the shown
 * event, store the message, update its box, then tell MessageManager. When parsing fails, nothing
 * after the parse runs.
 */
package com.ixrovo.modulemessage.message;

import android.content.Context;

import com.ixrovo.modulemessage.common.PushMsgEventHelper;
import com.ixrovo.modulemessage.message.model.MessageItem;
import com.ixrovo.modulemessage.message.model.PushMsgData;
import com.ixrovo.modulemessage.notification.PushNotificationInfo;
import com.ixrovo.modulemessage.notification.PushNotificationManager;
import com.ixrovo.support.logger.PajkLogger;

import java.util.Collections;
import java.util.List;

/**
 * The message module's share of a push: the message (JSON: mid, action, dat, extra{msgType, ...})
 * is shown in the notification bar, kept in the box that extra.bu names (extra.data is its content:
 * the box's name, icon and summary, the message's template) and the message boxes are told to load
 * again.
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
        // The one message is wrapped in a list, and the same list feeds both storage calls, so the
        // box is updated with exactly the message just saved.
        List<MessageItem> messages = Collections.singletonList(toMessageItem(pushMsgData));
        MessageDBUtil.saveMessages(pushMsgData.extra_bu, messages);
        MessageDBUtil.updateMessageBox(pushMsgData.extra_bu, messages);
        // Runs after both writes, so the reload sees the new message.
        MessageManager.onPushReceived(context);
        return true;
    }

    private static MessageItem toMessageItem(PushMsgData data) {
        MessageItem item = new MessageItem();
        // Maps the push fields one to one: the box code comes from extra.bu, the summary from dat,
        // the content from extra.data and the template from extra.msgType.
        item.msg_id = data.mid;
        item.msg_box_code = data.extra_bu;
        item.msg_action = data.action;
        item.msg_channel = data.channel;
        item.msg_title = data.tit;
        item.msg_summary = data.dat;
        item.msg_extra = data.extra;
        item.msg_content = data.extra_data;
        item.msg_template = data.extra_msgType;
        item.push_time = data.receiveTime;
        item.msg_batchNo = data.batchNo;
        return item;
    }
}
