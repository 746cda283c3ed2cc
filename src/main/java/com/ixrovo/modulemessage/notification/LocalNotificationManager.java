/*
 * Posts local notifications described by LocalNotificationInfo through the system
 * NotificationManager. show turns an info into a notification via buildNotification and posts it
 * under the info's notifyID and a tag made of this class name plus the info's notifyType. It then
 * tracks the show event when one is named. Tapping the notification sends a broadcast, built by
 * buildClickIntent, to LocalNotificationClickReceiver carrying the serialized info.
 */
package com.ixrovo.modulemessage.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ixrovo.modulemessage.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.common.EventHelper;

public class LocalNotificationManager {

    private NotificationManager notificationManager;

    /**
     * Holder class, so the singleton is created on the first getInstance call.
     */
    static class Instance {
        public static LocalNotificationManager instance = new LocalNotificationManager();
    }

    public static LocalNotificationManager getInstance() {
        return Instance.instance;
    }

    /**
     * The NotificationManager is fetched from the first context passed in and reused afterwards.
     * Posting again with the same type and id replaces the earlier notification.
     */
    public void show(Context context, final LocalNotificationInfo info) {

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (info == null) {
            return;
        }
        Notification notification = buildNotification(context, info);
        if(notification==null){
            return;
        }
        notificationManager.notify(tag + info.getNotifyType(), info.getNotifyID(), notification);
        if (!TextUtils.isEmpty(info.getShowEventName())) {
            EventHelper.trackWithMap(context, info.getShowEventName(), info.getShowEventDesc());
        }
    }
    private final static String tag = "LocalNotificationManager";

    private static Notification buildNotification(Context context, LocalNotificationInfo info) {
        if (info == null) {
            return null;
        }
        Notification notification = null;
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default_notification_channel");
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification_large));
        notificationBuilder.setSmallIcon(R.drawable.logo_notification_small);
        notificationBuilder.setShowWhen(true);
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        notificationBuilder.setAutoCancel(info.isCancelable());
        if (!TextUtils.isEmpty(info.getTitle())) {
            notificationBuilder.setContentTitle(info.getTitle());
        } else {
            notificationBuilder.setContentTitle(context.getString(R.string.app_name));
        }

        // A summary is required: without one no notification is built, and show returns without
        // posting or tracking.
        if (!TextUtils.isEmpty(info.getSummary())) {
            notificationBuilder.setContentText(info.getSummary());
        } else {
            return null;
        }

        if (!TextUtils.isEmpty(info.getTicker())) {
            notificationBuilder.setTicker(info.getTicker());
        }

        // A time of 0 falls back to now.
        if (info.getTime() != 0) {
            notificationBuilder.setWhen(info.getTime());
        } else {
            notificationBuilder.setWhen(System.currentTimeMillis());
        }

        // combine the requested defaults, as each setDefaults call replaces the previous one
        int defaults = 0;
        if (info.isLights()) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        if (info.isSound()) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (info.isVibrate()) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        // With no flag set, the builder's defaults are left alone. For example, lights and sound
        // alone give DEFAULT_LIGHTS | DEFAULT_SOUND with no vibration.
        if (defaults != 0) {
            notificationBuilder.setDefaults(defaults);
        }

        PendingIntent clickIntent = buildClickIntent(context, info);
        notificationBuilder.setContentIntent(clickIntent);
        notification = notificationBuilder.build();
        return notification;
    }

    /**
     * Returns null for a null context or info, in which case the notification has no tap action.
     */
    private static PendingIntent buildClickIntent(Context context, LocalNotificationInfo info) {
        if (context == null) {
            PajkLogger.w("LocalNotificationManager", "The context is null");
            return null;
        }
        if (info == null) {
            PajkLogger.w("LocalNotificationManager", "The LocalNotificationInfo is null");
            return null;
        }
        Intent intent = new Intent(context, LocalNotificationClickReceiver.class);
        intent.setAction("com.ixrovo.msg.CLICK_LOCAL_NOTIFICATION");
        intent.putExtra("extras_local_data", info);
        // Android matches PendingIntents by request code and by the intent without its extras.
        // With FLAG_UPDATE_CURRENT, a later notification with the same notifyID therefore replaces
        // the extras delivered by any earlier one still shown.
        return PendingIntent.getBroadcast(context, info.getNotifyID(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
