/*
 * Builds status-bar notifications from PushNotification entities. buildNotification rejects null;
 * createNotification fills a NotificationCompat builder on the "default_notification_channel"
 * channel through applyNotificationFields, attaches a broadcast PendingIntent from
 * createContentIntent and marks the result auto-cancel. An empty title, content or ticker and a
 * zero time fall back to app strings or the current clock, and a tap delivers the whole
 * notification as JSON to NotificationClickReceiver.
 */
package com.pingan.papd.notfication;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.entity.PushNotification;
import com.pingan.papd.receiver.NotificationClickReceiver;

import org.akita.util.JsonMapper;

class NotificationFractroy {

    private static final String logTag = "NotificationFractroy";

    /**
     * 构建一个 状态栏通知，进行统一构建管理
     * @param notification
     * @return 构建后的通知消息实体 Notification Object.
     */
    public static Notification buildNotification(final Context context, final PushNotification notification) {
        if (notification == null) {
            return null;
        }

        return createNotification(context, notification);
    }

    private static Notification createNotification(Context context, PushNotification notification) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default_notification_channel");

        applyNotificationFields(context, builder, notification);

        // This is null when the context or notification is null, and the builder then gets no tap
        // action.
        PendingIntent pendingIntent = createContentIntent(context, notification);

        builder.setContentIntent(pendingIntent);

        Notification build = builder.build();
        // The flag is set on the built object so the notification leaves the bar once the user
        // taps it.
        build.flags |= Notification.FLAG_AUTO_CANCEL;
        return build;

    }

    private static PendingIntent createContentIntent(Context context, PushNotification notification) {
        // 构造PendingIntent
        // target is NotificationClickReceiver.java
        if (context == null) {
            PajkLogger.error(logTag, "getPendingIntent: "
                    + new NullPointerException().toString());
            return null;
        }

        if (notification == null) {
            PajkLogger.error(logTag, "getPendingIntent: "
                    + new NullPointerException().toString());
            return null;
        }

        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.setAction("com.pingan.papd.RECEIVED_PUSH_MSG");
        // The receiver gets the entire entity serialized to JSON under "extras_json", not
        // individual fields.
        intent.putExtra("extras_json", JsonMapper.pojo2json(notification));
        // Using notificationId as the request code keeps a separate PendingIntent per id. With
        // FLAG_UPDATE_CURRENT, a second post with the same id, say 7, overwrites the extras of the
        // existing intent for 7 instead of keeping the first JSON.
        return PendingIntent.getBroadcast(context, notification.notificationId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void applyNotificationFields(Context context,
                                                NotificationCompat.Builder builder, PushNotification notification) {
        // 大图标
        builder.setLargeIcon(BitmapFactory.decodeResource(
                context.getResources(), R.drawable.logo_notification_large));
        // 小图标
        builder.setSmallIcon(R.drawable.logo_notification_small);

        // 显示时间
        builder.setShowWhen(true);

        // With private visibility, a secure lock screen shows that a notification exists but hides
        // its title and text.
        builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);

        // 标题
        if (!TextUtils.isEmpty(notification.title)) {
            builder.setContentTitle(notification.title);
        } else {
            // The fallback title is the app_name string taken from the cn.jiguang R class, not
            // from this app's R.
            String title = context.getString(cn.jiguang.R.string.app_name);
            builder.setContentTitle(title);
        }

        // 内容
        if (!TextUtils.isEmpty(notification.content)) {
            builder.setContentText(notification.content);
        } else {
            // The content fallback formats notify_msg_one2more with the argument 1.
            String title = context.getString(
                    R.string.notify_msg_one2more, 1);
            builder.setContentText(title);
        }

        if (!TextUtils.isEmpty(notification.ticker)) {
            builder.setTicker(notification.ticker);
        } else {
            builder.setTicker(
                    context.getString(R.string.notify_msg_ticker));
        }

        // 显示的时间
        if (notification.time != 0) {
            builder.setWhen(notification.time);
        } else {
            builder.setWhen(System.currentTimeMillis());
        }
    }

}
