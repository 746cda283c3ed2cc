/*
 * Handles taps on local notifications. For the click action it reads the LocalNotificationInfo
 * that LocalNotificationManager put in the broadcast, tracks its click event when one is named,
 * and opens its jump schema, optionally through the main page first.
 */
package com.ixrovo.modulemessage.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixrovo.support.logger.PajkLogger;
import com.valrato.SchemaBridgeHelper;
import com.pingan.common.EventHelper;

/**
 * <p>
 * 点击状态栏的本地通知消息
 */

public class LocalNotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            PajkLogger.w("LocalNotificationClickReceiver", "intent is null");
            return;
        }

        if ("com.ixrovo.msg.CLICK_LOCAL_NOTIFICATION".equals(intent.getAction())) {
            try {
                // Any exception here, including a wrong extra type, is caught and logged below; a
                // null info does nothing.
                LocalNotificationInfo info = (LocalNotificationInfo) intent.getSerializableExtra("extras_local_data");
                if (info != null) {
                    if (!TextUtils.isEmpty(info.getClickEventName())) {
                        EventHelper.trackWithMap(context, info.getClickEventName(), info.getClickEventDesc());
                    }
                    if (!TextUtils.isEmpty(info.getJumpSchema())) {
                        // openMainPage selects the helper that opens the main page before the
                        // schema; with no schema nothing is opened.
                        if (info.isOpenMainPage()) {
                            SchemaBridgeHelper.openSchemaWithMainPage(context, info.getJumpSchema());
                        } else {
                            SchemaBridgeHelper.openSchema(context, info.getJumpSchema());
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                PajkLogger.e("LocalNotificationClickReceiver", "Exception when get PushMsgData");
            }
        }
    }
}
