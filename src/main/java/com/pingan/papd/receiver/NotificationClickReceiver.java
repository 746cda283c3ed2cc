/*
 * Handles the notification tap broadcast: it checks the action, rebuilds a PushNotification from
 * the JSON extra and gives PushMessageHandler the first chance to handle it. If PushMessageHandler
 * declines, the receiver tries HealthDailyProcessor and then MedicalServiceProcessor, stopping at
 * the first whose matches accepts. If none accepts, it only logs the notify type.
 */
package com.pingan.papd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.entity.PushNotification;
import com.pingan.papd.msgcenter.PushMessageHandler;
import com.pingan.papd.notfication.processor.HealthDailyProcessor;
import com.pingan.papd.notfication.processor.IProcessor;
import com.pingan.papd.notfication.processor.MedicalServiceProcessor;

import org.akita.util.JsonMapper;

/**
 * A tap on one of the app's notifications (NotificationFractroy's pending intent): the notification
 * comes back from its JSON and goes to the handler of its type (520001 pages, else the processor
 * whose notify type matches).
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.pingan.papd.RECEIVED_PUSH_MSG";
    private static final String TAG = "NotificationClickReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any action other than ACTION is dropped before extras are read.
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        String json = intent.getStringExtra("extras_json");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        PushNotification notification = JsonMapper.json2pojo(json, PushNotification.class);
        // A null result is logged with the raw JSON, and the tap is dropped.
        if (notification == null) {
            PajkLogger.error(TAG, "unreadable notification: " + json);
            return;
        }
        // True means PushMessageHandler took the notification, so no processor runs.
        if (PushMessageHandler.handlePushNotification(context, notification)) {
            return;
        }
        // A fresh array is built for each tap; order matters because only the first matching
        // processor runs.
        IProcessor<PushNotification>[] processors = newProcessors();
        for (IProcessor<PushNotification> processor : processors) {
            if (processor.matches(notification)) {
                processor.process(context, notification);
                return;
            }
        }
        PajkLogger.info(TAG, "no handler for notify type " + notification.notifyType);
    }

    @SuppressWarnings("unchecked")
    private static IProcessor<PushNotification>[] newProcessors() {
        // Java does not allow creating a generic array, so a raw array is built and returned as
        // the generic type, which needs the unchecked suppression.
        return new IProcessor[]{new HealthDailyProcessor(), new MedicalServiceProcessor()};
    }
}
