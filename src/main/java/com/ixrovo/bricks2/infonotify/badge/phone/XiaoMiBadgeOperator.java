/*
 * Shows an app icon badge count by posting a quiet notification whose internal message count is
 * set through reflection, and clears the badge by cancelling that notification. The last requested
 * count lives in msgCount and the foreground state lives in isInFront. show stores the count, and
 * onSwitch updates the state and then either hides the notification or re-posts the stored count.
 * Every post goes through showNotificationWithCount: it cancels the previous notification, reloads
 * manifest meta-data for icons, texts, click link and the always-show flag, builds through
 * NotificationHelper, and posts only if the reflective count update succeeds. Clicks and
 * dismissals come back as broadcasts to BadgeNotificationClickReceiver.
 */
package com.ixrovo.bricks2.infonotify.badge.phone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.bricks2.infonotify.R;
import com.ixrovo.bricks2.infonotify.badge.BadgeManager;
import com.ixrovo.bricks2.infonotify.badge.BadgeOperation;
import com.ixrovo.bricks2.infonotify.badge.ISwitch;
import com.ixrovo.bricks2.infonotify.badge.model.LauncherInfo;
import com.ixrovo.bricks2.infonotify.notification.BadgeNotificationClickReceiver;
import com.ixrovo.bricks2.infonotify.notification.NotificationHelper;

public class XiaoMiBadgeOperator implements BadgeOperation, ISwitch {

    private static final String TAG = "XiaoMiBadgeOperator";
    private static final String NOTIFICATION_CHANNEL = "com.ixrovo.bricks2.infonotify.badge.phone.xiaomi.channel";
    private static final String NOTIFICATION_CHANNEL_NAME = "BadgetNumber";
    /**
     * Cancel and post both use this tag together with notificationId, so each post replaces the
     * one before and a count of 0 leaves none shown.
     */
    private static final String NOTIFICATION_TAG = "com.ixrovo.bricks2.infonotify.badge.phone.xiaomi.tag";
    private static final int notificationId = 0;

    /**
     * Cached after the first successful package lookup; while it is null, loadNotificationData
     * retries the lookup on every call.
     */
    private ApplicationInfo applicationInfo = null;
    private String notificationTitle = null;
    private String notificationContent = null;
    private String notificationSchema;
    /**
     * -1 marks an icon not yet loaded from meta-data, and loadNotificationData only fills an icon
     * that is still -1.
     */
    private int notificationIconSmall = -1;
    private int notificationIconLarge = -1;
    /**
     * Starts true, but loadNotificationData overwrites it from meta-data on each call and uses
     * false when the key is absent, so after init it follows the manifest.
     */
    private boolean alwaysShowBadge = true;

    /**
     * Last count passed to show; it is kept while the notification is hidden so that going to the
     * background can post it again.
     */
    private int msgCount = 0;
    /**
     * Copied from BadgeManager.isInFront once, when the instance is created; after that only
     * onSwitch changes it.
     */
    private boolean isInFront = BadgeManager.isInFront;

    @Override
    public boolean init(Context context, String launcherClassName) {
        // Loads meta-data up front so alwaysShowBadge already reflects the manifest on the first
        // show; returns true even when the package lookup failed.
        loadNotificationData(context);
        return true;
    }

    @Override
    public void show(Context context, LauncherInfo info, int badgeCount) {
        // Repeats are skipped only when alwaysShowBadge is false: with it false, calling show with
        // 5 twice posts once; with it true, every call re-posts.
        if (!alwaysShowBadge && msgCount == badgeCount) {
            Log.w(TAG, "Badge count have not changed !！");
            return;
        }

        // Stored even while in front, so onSwitch to the background can show it later.
        msgCount = badgeCount;

        if (!isInFront) {
            showNotificationWithCount(context, info, msgCount);
        } else {
            Log.d(TAG, "Do not show badge in front!");
        }

    }

    @Override
    public void remove(Context context, LauncherInfo info) {
        Log.d(TAG, "Remove badge!!");
        // Unlike show, this ignores isInFront; resetting msgCount means a later resume shows
        // nothing, and a count of 0 only cancels the notification.
        msgCount = 0;
        showNotificationWithCount(context, info, msgCount);
    }

    private void hide(Context context, LauncherInfo info) {
        Log.d(TAG, "Hide badge!!");
        // Cancels without touching msgCount, so show(context, info) can restore the count.
        showNotificationWithCount(context, info, 0);
    }

    public void show(Context context, LauncherInfo info) {
        if (!isInFront) {
            Log.d(TAG, "Resume badge!!");
            // With msgCount at 0 this only cancels, so nothing appears.
            showNotificationWithCount(context, info, msgCount);
        } else {
            Log.d(TAG, "Do not show badge in front!");
        }
    }

    @Override
    public void onSwitch(Context context, boolean isInFront, LauncherInfo info) {
        this.isInFront = isInFront;
        Log.d(TAG, "Switch to front: " + isInFront);
        // The foreground state is recorded before this check, so a null info still affects later
        // show calls.
        if (info == null) {
            return;
        }
        // In front the badge is hidden only when alwaysShowBadge is false; going to background
        // always resumes it.
        if (isInFront) {
            if (!alwaysShowBadge) {
                hide(context, info);
            }
        } else {
            show(context, info);
        }

    }

    private void showNotificationWithCount(Context context, LauncherInfo info, int count) {
        // Cancelling first removes any earlier count, even when the new count is 0 or building
        // later fails.
        NotificationHelper.cancelNotification(context, notificationId, NOTIFICATION_TAG);

        if (count == 0) {
            return;
        }

        int msgContent = count;
        // The clamped value feeds both the text and the reflected count, so 150 appears as 99 in
        // each.
        if (msgContent > 99) {
            Log.w(TAG, "badgeCount > 99, show 99!");
            msgContent = 99;
        }

        // Fields that are already loaded are kept; only alwaysShowBadge is re-read each time.
        loadNotificationData(context);
        // notificationContent is used as a format string that receives the clamped count.
        NotificationCompat.Builder builder = NotificationHelper.buildNotification(context,
                notificationIconSmall,
                notificationIconLarge,
                notificationTitle,
                String.format(notificationContent, msgContent),
                NOTIFICATION_CHANNEL,
                NOTIFICATION_CHANNEL_NAME,
                getContentIntent(context, notificationId, notificationSchema),
                getDeleteIntent(context, notificationId));
        // NotificationHelper returns null when the NotificationManager service is unavailable.
        if (builder == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // buildNotification created the channel under this id; the object returned for it is
            // set to no vibration, no lights, no sound and low importance.
            NotificationChannel notificationChannel = NotificationHelper.getNotificationChannel(context, NOTIFICATION_CHANNEL);
            if (notificationChannel != null) {
                notificationChannel.enableVibration(false);
                notificationChannel.enableLights(false);
                notificationChannel.setSound(null, null);
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
            }
        }

        Notification notification = builder
                .setShowWhen(false)
                .setSound(null)
                .build();
        // If the reflective update fails, nothing is posted, and the earlier cancel leaves no
        // badge notification at all.
        if (modifyNotificationCount(notification, msgContent)) {
            NotificationHelper.postNotification(context, notificationId, NOTIFICATION_TAG, notification);
        }
    }

    private boolean modifyNotificationCount(Notification notification, int count) {
        boolean result;
        try {
            // Reads the declared field extraNotification from the Notification and calls its
            // setMessageCount(int); a missing field or method, or an access failure, lands in the
            // catch and yields false.
            Object extraNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
            extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class).invoke(extraNotification, count);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private void loadNotificationData(Context context) {
        if (applicationInfo == null) {
            try {
                // Fetched with GET_META_DATA so that metaData holds the manifest's meta-data
                // entries.
                applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // metaData is null when the manifest declares no meta-data, so an empty bundle stands in
        // for it.
        if (applicationInfo != null) {
            if (applicationInfo.metaData == null) {
                applicationInfo.metaData = new Bundle();
            }
            if (notificationIconSmall == -1) {
                notificationIconSmall = applicationInfo.metaData.getInt("badge_xiaomi_icon_small", -1);
                if (notificationIconSmall == -1) {
                    // The small icon falls back to the app icon, while the large icon stays -1
                    // when no meta-data key is set.
                    notificationIconSmall = applicationInfo.icon;
                }
            }
            if (notificationIconLarge == -1) {
                notificationIconLarge = applicationInfo.metaData.getInt("badge_xiaomi_icon_large", -1);
            }
            if (TextUtils.isEmpty(notificationTitle)) {
                // The title stays null when no string resource id is given, and is retried on the
                // next call.
                int resId = applicationInfo.metaData.getInt("badge_xiaomi_notify_title", -1);
                if (resId != -1) {
                    notificationTitle = context.getResources().getString(resId);
                }

            }
            if (TextUtils.isEmpty(notificationContent)) {
                int resId = applicationInfo.metaData.getInt("badge_xiaomi_notify_content", -1);
                if (resId == -1) {
                    // Falls back to the library's own notify_content string, so the content format
                    // is always set once applicationInfo is available.
                    resId = R.string.notify_content;
                }
                notificationContent = context.getResources().getString(resId);
            }
            if (TextUtils.isEmpty(notificationSchema)) {
                // May stay null; getContentIntent then returns null and the notification gets no
                // click action.
                notificationSchema = applicationInfo.metaData.getString("badge_xiaomi_notify_schema");
            }
            alwaysShowBadge = applicationInfo.metaData.getBoolean("badge_xiaomi_always_show_badge", false);
        }
    }


    /**
     * Returns null for an empty link. Otherwise it builds a broadcast to
     * BadgeNotificationClickReceiver carrying the id and the link, with notifyId as the request
     * code and FLAG_UPDATE_CURRENT, so the latest link replaces the extras of an earlier pending
     * intent with the same request code.
     */
    private static PendingIntent getContentIntent(Context context, int notifyId, String pushData) {
        if (TextUtils.isEmpty(pushData)) {
            return null;
        }
        Intent intent = new Intent(context, BadgeNotificationClickReceiver.class);
        intent.setAction(BadgeNotificationClickReceiver.ACTION_CLICK_BADGE_NOTIFICATION);
        intent.putExtra(BadgeNotificationClickReceiver.EXTRAS_NOTIFY_ID, notifyId);
        intent.putExtra(BadgeNotificationClickReceiver.EXTRAS_PUSH_DATA, pushData);
        return PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Always built, so every badge notification has a delete intent; the receiver takes no action
     * for it.
     */
    private static PendingIntent getDeleteIntent(Context context, int notifyId) {
        Intent intent = new Intent(context, BadgeNotificationClickReceiver.class);
        intent.setAction(BadgeNotificationClickReceiver.ACTION_DELETE_BADGE_NOTIFICATION);
        intent.putExtra(BadgeNotificationClickReceiver.EXTRAS_NOTIFY_ID, notifyId);
        return PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
