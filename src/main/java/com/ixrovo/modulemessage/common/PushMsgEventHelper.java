/*
 * Reports push and IM notification show and click events through ManualEventHelper, each tagged
 * with the spm prefix "app.push.push.1". The show and click entry points route by extra_msgType:
 * 800000 goes to the local-push event names, 900000 goes to the IM click path (on click only), and
 * any other value goes to the generic push events. Each path builds a HashMap of parameters from
 * the message, logs it at debug level, and then uploads it. An IM notification shown from an
 * IMMessageModel is reported through sendIMNotificationShowEvent.
 */
package com.ixrovo.modulemessage.common;

import android.content.Context;

import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.modulemessage.im.IMMessageModel;
import com.ixrovo.modulemessage.message.model.PushMsgData;
import com.ixrovo.support.logger.PajkLogger;

import java.util.HashMap;

public class PushMsgEventHelper {

    /**
     * pushData must not be null. A 900000 message takes the generic "push_notification_type" path
     * here, because only the click method has an IM branch.
     */
    public static void sendNotificationShowEvent(Context ctx, PushMsgData pushData) {
        if (pushData.extra_msgType == 800000) {
            sendLocalPushEvent(ctx, "pajk_local_msg_notice_show", pushData);
        } else {
            sendPushEvent(ctx, "push_notification_type", pushData);
        }
    }

    public static void sendNotificationClickEvent(Context ctx, PushMsgData pushData) {
        if (pushData.extra_msgType == 800000) {
            sendLocalPushEvent(ctx, "pajk_local_msg_notice_click", pushData);
        } else if (pushData.extra_msgType == 900000) {
            sendIMNotificationClickEvent(ctx, pushData);
        } else {
            sendPushEvent(ctx, "msg_from_push", pushData);
        }
    }

    public static void sendIMNotificationShowEvent(Context ctx, IMMessageModel model) {
        HashMap<String, Object> param = new HashMap<>();

        param.put("dotSpecialPara", model.msg_box_event_info);
        // msgType gets a fixed label only for msg_type 2 or 1; any other value leaves the key out.
        // The generic path, by contrast, sends the raw action number.
        if (model.msg_type == 2) {
            param.put("msgType", "客服IM");
        } else if (model.msg_type == 1) {
            param.put("msgType", "问诊消息");
        }
        param.put("abstract", model.msg_summary);

        PajkLogger.debug("PushMsgEventHelper", String.format("IMNotificationShow, param: %s", param.toString()));
        ManualEventHelper.uploadManualEvent(ctx, new ManualEventInfo.Builder()
                .setEventName("push_notification_type")
                .setSpmPrefix("app.push.push.1")
                .putAllParams(param)
                .build());
    }

    public static void sendIMNotificationClickEvent(Context ctx, PushMsgData pushData) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("dotSpecialPara", pushData.extra_pushEventInfo);

        // The same two labels as on show are used, but they are keyed by action 4 and 1 rather
        // than msg_type 2 and 1.
        if (pushData.action == 4) {
            param.put("msgType", "客服IM");
        } else if (pushData.action == 1) {
            param.put("msgType", "问诊消息");
        }
        param.put("abstract", pushData.dat);

        PajkLogger.debug("PushMsgEventHelper", String.format("IMNotificationClick, param: %s", param.toString()));
        ManualEventHelper.uploadManualEvent(ctx, new ManualEventInfo.Builder()
                .setEventName("msg_from_push")
                .setSpmPrefix("app.push.push.1")
                .putAllParams(param)
                .build());
    }

    /**
     * The only path that also sends batchNo. msgType here is the raw action integer.
     */
    private static void sendPushEvent(Context ctx, String event, PushMsgData pushData) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("batchNo", pushData.batchNo);
        param.put("dotSpecialPara", pushData.extra_pushEventInfo);
        param.put("msgType", pushData.action);
        param.put("abstract", pushData.dat);
        PajkLogger.debug("PushMsgEventHelper", String.format("Event: %s, param: %s", event, param.toString()));
        ManualEventHelper.uploadManualEvent(ctx, new ManualEventInfo.Builder()
                .setEventName(event)
                .setSpmPrefix("app.push.push.1")
                .putAllParams(param)
                .build());
    }

    /**
     * Same parameters as sendPushEvent except batchNo, under the local event names.
     */
    private static void sendLocalPushEvent(Context ctx, String event, PushMsgData pushData) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("dotSpecialPara", pushData.extra_pushEventInfo);
        param.put("msgType", pushData.action);
        param.put("abstract", pushData.dat);
        PajkLogger.debug("PushMsgEventHelper", String.format("Event: %s, param: %s", event, param.toString()));
        ManualEventHelper.uploadManualEvent(ctx, new ManualEventInfo.Builder()
                .setEventName(event)
                .setSpmPrefix("app.push.push.1")
                .putAllParams(param)
                .build());
    }
}
