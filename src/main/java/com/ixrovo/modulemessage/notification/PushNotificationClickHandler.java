/*
 * Handles a tap on a push message notification. After the null check it sends the click event
 * first, then opens the message's operation content through SchemaBridgeHelper.
 */
package com.ixrovo.modulemessage.notification;

import android.content.Context;

import com.ixrovo.modulemessage.common.PushMsgEventHelper;
import com.ixrovo.modulemessage.message.model.PushMsgData;
import com.valrato.SchemaBridgeHelper;

/**
 * What a tap on a message notification does: records the click and opens the message's target
 * (its operation link) over the main screen.
 */
class PushNotificationClickHandler {

    static void handleClick(Context context, PushMsgData data) {
        // A null message does nothing: no event is sent and nothing opens.
        if (data == null) {
            return;
        }
        PushMsgEventHelper.sendNotificationClickEvent(context, data);
        SchemaBridgeHelper.openSchemaWithMainPage(context, data.extra_operationContent);
    }
}
