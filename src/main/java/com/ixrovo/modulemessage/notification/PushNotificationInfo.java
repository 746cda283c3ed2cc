/*
 * Describes one notification to show. getPushNotification copies fields from a PushMsgData, and
 * getIMPushNotification wraps an IM message in a newly built PushMsgData. Neither sets
 * notificationId, so it stays 0 until PushNotificationManager assigns one. notifyType is the key
 * the manager uses to find and replace an existing notification of the same kind.
 */
package com.ixrovo.modulemessage.notification;

import com.ixrovo.modulemessage.im.IMMessageModel;
import com.ixrovo.modulemessage.message.model.PushMsgData;

import java.io.Serializable;

public class PushNotificationInfo implements Serializable {
    private static final long serialVersionUID = 1343123705666230847L;

    public long notifyType;
    public String icon;
    public String title;
    public String summary;
    public String ticker;
    public long time;

    public long extValue;
    public Object extObject;

    public PushMsgData pushData;

    // notification id
    public int notificationId;

    public static PushNotificationInfo getPushNotification(PushMsgData pushMsgData) {
        PushNotificationInfo notifyInfo = new PushNotificationInfo();
        notifyInfo.notifyType = pushMsgData.action;
        notifyInfo.icon = pushMsgData.extra_icon;
        notifyInfo.title = pushMsgData.tit;
        notifyInfo.summary = pushMsgData.dat;
        notifyInfo.time = pushMsgData.receiveTime;
        // The title doubles as the ticker. If the title is empty, the factory falls back to its
        // resource strings for both.
        notifyInfo.ticker = pushMsgData.tit;
        notifyInfo.pushData = pushMsgData;
        notifyInfo.extValue = -1L;
        notifyInfo.extObject = null;

        return notifyInfo;
    }

    /**
     * Builds notifyType from msg_box_code.hashCode(), so every IM message from the same box has
     * the same type. That lets showSingleLocalNotification replace the box's earlier notification
     * rather than add another. Distinct codes with equal hash codes also share a type.
     */
    public static PushNotificationInfo getIMPushNotification(IMMessageModel imMsgModel) {
        PushMsgData pushMsgData = new PushMsgData();
        pushMsgData.dat = imMsgModel.msg_summary;
        pushMsgData.extra_operationContent = imMsgModel.msg_box_jump_schema;
        pushMsgData.extra_msgType = 900000;

        // Message type 1 maps to action 1 and type 2 maps to action 4. Any other msg_type leaves
        // action as PushMsgData's constructor set it.
        if(imMsgModel.msg_type == 1) {
            pushMsgData.action = 1;
        } else if(imMsgModel.msg_type == 2) {
            pushMsgData.action = 4;
        }

        PushNotificationInfo notifyInfo = new PushNotificationInfo();
        notifyInfo.notifyType = imMsgModel.msg_box_code.hashCode();
        notifyInfo.icon = "";
        notifyInfo.title = imMsgModel.msg_box_name;
        notifyInfo.summary = imMsgModel.msg_summary;
        notifyInfo.time = imMsgModel.msg_time;
        notifyInfo.ticker = imMsgModel.msg_box_name;
        notifyInfo.pushData = pushMsgData;
        notifyInfo.extValue = -1L;
        notifyInfo.extObject = null;

        return notifyInfo;
    }
}
