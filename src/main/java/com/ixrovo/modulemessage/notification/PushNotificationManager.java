/*
 * Limits the app's push notifications to five tracked ones. Posted entries sit in a FIFO queue,
 * and the oldest entry's id is reused when the queue is full, so the system replaces that
 * notification in place. showNotification allocates or reuses an id. showSingleLocalNotification
 * first reuses the id of a queued entry with the same notifyType. Both end in postNotification,
 * which builds through PushNotificationFactory and posts under a fixed tag. The synchronized
 * methods share the queue and the id counter, and createNotificationChannel2 must have run before
 * posting on Android O and later.
 */
package com.ixrovo.modulemessage.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.ixrovo.modulemessage.R;
import com.ixrovo.support.logger.PajkLogger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 负责管理推送的通知
 */
public class PushNotificationManager {

    /**
     * Created lazily by getInstance from the application context, so the singleton does not keep
     * an Activity alive.
     */
    private static PushNotificationManager instance;
    private NotificationManager notificationManager;

    /**
     * Queued in posting order with the oldest at the head. showNotification evicts before adding
     * once five entries exist, and the replacement path only swaps an entry, so the size never
     * grows past MAX_NOTIFICATION_COUNT through these methods.
     */
    private Queue<PushNotificationInfo> notificationQueue;
    /**
     * Starts at 0, and incrementAndGet hands out ids from 1 upward.
     */
    private AtomicInteger notificationIdCounter;

    public PushNotificationManager(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationQueue = new LinkedList<PushNotificationInfo>();

        //设置id的计数器
        notificationIdCounter = new AtomicInteger(0);
    }

    public static PushNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushNotificationManager(context.getApplicationContext());
        }
        return instance;
    }

    private static final int MAX_NOTIFICATION_COUNT = 5;

    /**
     * Overwrites pushNotificationInfo.notificationId. Before allocating, the counter is reset from
     * 20 to 0, so ids cycle 1 to 20: for example, with the counter at 20 the next fresh id is 1.
     */
    public synchronized void showNotification(Context context, PushNotificationInfo pushNotificationInfo) {
        if (pushNotificationInfo == null) {
            PajkLogger.error(TAG, "The PushNotificationInfo is null");
            return;
        }

        PajkLogger.debug(TAG, "The notify queue: \r\n" + queueToString());

        //1.简单处理，如果超过最大值，则从0开始重新计数
        notificationIdCounter.compareAndSet(20, 0);


        //2.元素个数比较
        if (notificationQueue.size() >= MAX_NOTIFICATION_COUNT) {
            // Queue full: the head entry is dropped and its id reused, so notify() overwrites that
            // notification instead of showing a sixth. For example, with ids 1,2,3,4,5 queued, the
            // new entry gets id 1 and the queue becomes 2,3,4,5,1.
            PushNotificationInfo oldInfo = notificationQueue.poll();
            pushNotificationInfo.notificationId = oldInfo.notificationId;

            PajkLogger.debug(TAG, "Replace old notify id: " + oldInfo.notificationId);
        } else {
            pushNotificationInfo.notificationId = notificationIdCounter.incrementAndGet();
            PajkLogger.debug(TAG, "The new notify id: " + pushNotificationInfo.notificationId);
        }
        notificationQueue.add(pushNotificationInfo);

        //3.post notification
        postNotification(context, pushNotificationInfo);
    }

    public synchronized void showIMNotification(Context context, PushNotificationInfo pushNotificationInfo) {
        PajkLogger.debug(TAG, "showIM");
        showSingleLocalNotification(context, pushNotificationInfo);
    }

    /**
     * Calls showNotification while already holding the lock, which is allowed because synchronized
     * locks are reentrant.
     */
    public synchronized void showSingleLocalNotification(Context context, PushNotificationInfo pushNotificationInfo) {
        PajkLogger.debug(TAG, "showSingleLocalNotification");
        if (pushNotificationInfo == null) {
            PajkLogger.error(TAG, "The PushNotificationInfo is null");
            return;
        }

        // 先检查是否已经有相同消息
        PushNotificationInfo oldInfo = findByNotifyType(pushNotificationInfo.notifyType);
        if (oldInfo == null) {
            showNotification(context, pushNotificationInfo);
        } else {
            // 如果有则替换掉老notification
            PajkLogger.debug(TAG, "The notify queue: \r\n" + queueToString());
            PajkLogger.debug(TAG, "Replace old local notify id: " + oldInfo.notificationId);

            // Taking the old id makes notify() replace the existing system notification. Removing
            // and re-adding also moves the entry to the tail, so it becomes the newest and the
            // last to be evicted.
            pushNotificationInfo.notificationId = oldInfo.notificationId;

            //更改队列元素
            notificationQueue.remove(oldInfo);
            notificationQueue.add(pushNotificationInfo);

            //2.post notification
            postNotification(context, pushNotificationInfo);
        }
    }

    private PushNotificationInfo findByNotifyType(long notifyType) {
        // Linear scan from the oldest entry that returns the first match. The queue holds at most
        // five entries.
        for (PushNotificationInfo pushNotificationInfo : notificationQueue ) {
            if(pushNotificationInfo.notifyType == notifyType) {
                return pushNotificationInfo;
            }
        }
        return null;
    }

    private void postNotification(Context context, PushNotificationInfo notificationInfo) {
        if (notificationInfo == null) {
            return;
        }
        Notification notification = PushNotificationFactory.createNotification(context, notificationInfo);


        if (notification != null) {
            // These defaults and flags apply below Android O; from O on, sound, vibration and
            // lights come from the channel's settings. Auto-cancel removes the notification when
            // it is tapped.
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // The notification is identified by the tag plus the id. Posting again with the same
            // pair replaces it, and cancelling it needs both values.
            notificationManager.notify(TAG, notificationInfo.notificationId, notification);
        }
    }

    /**
     * Clears the system notifications and the queue but leaves the id counter where it was.
     */
    public synchronized void cancelAll() {
        notificationManager.cancelAll();
        notificationQueue.clear();
    }

    /**
     * Only forgets the first queued entry with this id and does not cancel the posted
     * notification. An unknown id changes nothing.
     */
    public synchronized void removeNotificationById(int notificationId) {
        Iterator<PushNotificationInfo> iterator = notificationQueue.iterator();
        while (iterator.hasNext()) {
            PushNotificationInfo notifyInfo = iterator.next();
            if(notifyInfo.notificationId == notificationId) {
                PajkLogger.debug(TAG, "removeFromList: " + notificationId);
                iterator.remove();
                break;
            }
        }
    }

    private String queueToString() {
        StringBuilder sbuilder = new StringBuilder();
        for (PushNotificationInfo notifyInfo : notificationQueue) {
            sbuilder.append(String.format("NotifyID: %d, tit: %s", notifyInfo.notificationId, notifyInfo.title));
            sbuilder.append("\r\n");
        }

        return sbuilder.toString();
    }


    private static final String TAG = "PushNotificationManager";

    // 创建通知通道
    public static void createNotificationChannel2(Context context) {

        // The NotificationChannel API exists only from O. Creating a channel with an id that is
        // already registered does not add a second channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.channel_name);
            String des =  context.getString(R.string.channel_description);
            String id = "default_notification_channel";

            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(des);

            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(true);

            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }
}
