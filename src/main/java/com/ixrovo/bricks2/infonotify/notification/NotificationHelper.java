package com.ixrovo.bricks2.infonotify.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {

    /**
     * construct notification
     *
     * @param context        context
     * @param smallIcon      small icon of notification
     * @param largeIcon      large icon of notification
     * @param title          title
     * @param msg            message of content
     * @param channelId      channelId of notification
     * @param channelName    channelName of notification
     * @param contentIntent  action of clicking
     * @param deleteIntent   action of closing
     * @return notification builder
     */
    public static NotificationCompat.Builder buildNotification(Context context, int smallIcon,
                                                               int largeIcon, String title, String msg,
                                                               String channelId, String channelName,
                                                               PendingIntent contentIntent, PendingIntent deleteIntent) {
        // Without the notification service no builder is returned, and callers treat null as skip.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return null;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setAutoCancel(false)
                .setOngoing(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id does not change its importance, so the first
            // creation's settings persist.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }

        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
            // Only clickable notifications are dismissed on tap; others stay until cancelled or
            // swiped.
            builder.setAutoCancel(true);
        }

        if (deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }
        return builder;
    }

    /**
     * post a notification
     *
     * @param context      context
     * @param id           id of notification
     * @param tag          tag of notification
     * @param notification notification
     * @return true if the notification was posted
     */
    public static boolean postNotification(Context context, int id, String tag, Notification notification) {
        if (notification == null) {
            return false;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return false;
        }
        // The tag and id pair identifies the notification, so posting again with the same pair
        // replaces it.
        manager.notify(tag, id, notification);
        return true;
    }

    /**
     * cancel notification
     *
     * @param context context
     * @param id      id of notification
     * @param tag     tag of notification
     * @return true if the cancel request was issued
     */
    public static boolean cancelNotification(Context context, int id, String tag) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return false;
        }
        // Cancels only the notification matching both tag and id.
        manager.cancel(tag, id);
        return true;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static NotificationChannel getNotificationChannel(Context context, String channelId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return null;
        }
        return manager.getNotificationChannel(channelId);
    }
}
