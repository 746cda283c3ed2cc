/*
 * Turns a PushNotificationInfo into a system Notification on the "default_notification_channel"
 * channel. Empty titles, summaries and tickers are filled from string resources, and a zero time
 * is replaced by the current clock. createNotification hands off to buildNotification, which asks
 * the two PendingIntent helpers for the tap and dismiss actions. Both intents use the info's
 * notificationId as their request code, so that id must already be set (PushNotificationManager
 * sets it) before a notification is built.
 */
package com.ixrovo.modulemessage.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ixrovo.modulemessage.R;
import com.ixrovo.support.logger.PajkLogger;

class PushNotificationFactory {
    private static final String TAG = "PushNotificationFactory";

    public static Notification createNotification(Context context, PushNotificationInfo pushInfo) {
        if (pushInfo == null) return null;
        return buildNotification(context, pushInfo);
    }

    private static Notification buildNotification(Context context, PushNotificationInfo pushInfo) {
        if (pushInfo == null) {
            return null;
        }

        // The channel id must match the one registered in
        // PushNotificationManager.createNotificationChannel2. On Android O and later, a
        // notification posted to a channel that was never created is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default_notification_channel");

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification_large));
        builder.setSmallIcon(R.drawable.logo_notification_small);
        builder.setShowWhen(true);
        builder.setVisibility(Notification.VISIBILITY_PRIVATE);

        if (!TextUtils.isEmpty(pushInfo.title)) {
            builder.setContentTitle(pushInfo.title);
        } else {
            builder.setContentTitle(context.getString(R.string.app_name));
        }

        if (!TextUtils.isEmpty(pushInfo.summary)) {
            builder.setContentText(pushInfo.summary);
        } else {
            builder.setContentText(context.getString(R.string.notify_msg_one2more));
        }

        if (!TextUtils.isEmpty(pushInfo.ticker)) {
            builder.setTicker(pushInfo.ticker);
        } else {
            builder.setTicker(context.getString(R.string.notify_msg_ticker));
        }

        // A time of 0 counts as unset and becomes the moment of building, so the shown timestamp
        // is never the epoch.
        if (pushInfo.time != 0) {
            builder.setWhen(pushInfo.time);
        } else {
            builder.setWhen(System.currentTimeMillis());
        }

        builder.setContentIntent(createClickPendingIntent(context, pushInfo));
        builder.setDeleteIntent(createDeletePendingIntent(context, pushInfo));

        return builder.build();
    }

    private static PendingIntent createClickPendingIntent(Context context, PushNotificationInfo pushInfo) {
        if (context == null) {
            PajkLogger.warn(TAG, "The context is null");
            return null;
        }

        if (pushInfo == null) {
            PajkLogger.warn(TAG, "The PushNotificationInfo is null");
            return null;
        }

        Intent intent = new Intent(context, PushNotificationClickReceiver.class);
        intent.setAction("com.ixrovo.msg.CLICK_PUSH_NOTIFICATION");

        intent.putExtra("extras_notify_id", pushInfo.notificationId);
        intent.putExtra("extras_push_data", pushInfo.pushData);

        // The request code is the notification id and the flag is FLAG_UPDATE_CURRENT. When the
        // manager reuses an id for a newer notification, the existing PendingIntent for that id is
        // updated with the new push data instead of a second one being created.
        return PendingIntent.getBroadcast(context, pushInfo.notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent createDeletePendingIntent(Context context, PushNotificationInfo pushInfo) {
        if (context == null) {
            PajkLogger.warn(TAG, "The context is null");
            return null;
        }

        if (pushInfo == null) {
            PajkLogger.warn(TAG, "The PushNotificationInfo is null");
            return null;
        }
        Intent intent = new Intent(context, PushNotificationClickReceiver.class);
        // The click and delete intents share a receiver class and a request code but differ in
        // action, so the system keeps them as two separate PendingIntents. The delete intent
        // carries only the id, with no push data.
        intent.setAction("com.ixrovo.msg.DELETE_PUSH_NOTIFICATION");
        intent.putExtra("extras_notify_id", pushInfo.notificationId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, pushInfo.notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent;
    }

}
