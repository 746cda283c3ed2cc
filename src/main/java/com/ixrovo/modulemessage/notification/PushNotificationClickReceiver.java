/*
 * Handles taps and dismissals of push notifications. A tap passes the PushMsgData extra to
 * PushNotificationClickHandler and then removes the notification by its id from
 * PushNotificationManager. A dismissal only removes it.
 */
package com.ixrovo.modulemessage.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrovo.modulemessage.message.model.PushMsgData;
import com.ixrovo.support.logger.PajkLogger;

/**
 * <p>
 * 点击状态栏的消息
 */

public class PushNotificationClickReceiver extends BroadcastReceiver {

    private static final String TAG = "PushNotificationClickReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            PajkLogger.w(TAG, "intent is null");
            return;
        }

        if ("com.ixrovo.msg.CLICK_PUSH_NOTIFICATION".equals(intent.getAction())) {
            PajkLogger.d(TAG, "ACTION_CLICK_PUSH_NOTIFICATION");

            try {
                PushMsgData data = (PushMsgData) intent.getSerializableExtra("extras_push_data");
                // An absent id arrives as -1, which is passed on to removeNotificationById
                // unchanged.
                int notifyId = intent.getIntExtra("extras_notify_id", -1);

                // Removal runs after handling, so an exception from handleClick skips the removal
                // and is only logged.
                PushNotificationClickHandler.handleClick(context, data);

                PushNotificationManager.getInstance(context).removeNotificationById(notifyId);
            } catch (Exception e) {
                e.printStackTrace();
                PajkLogger.e(TAG, "Exception when get PushMsgData");
            }

        } else if ("com.ixrovo.msg.DELETE_PUSH_NOTIFICATION".equals(intent.getAction())) {
            PajkLogger.d(TAG, "ACTION_DELETE_PUSH_NOTIFICATION");
            try {

                // The delete path logs failures without a stack trace.
                int notifyId = intent.getIntExtra("extras_notify_id", -1);
                PushNotificationManager.getInstance(context).removeNotificationById(notifyId);
            } catch (Exception e) {
                PajkLogger.e(TAG, "Exception when get PushMsgData");
            }
        }
    }

}
