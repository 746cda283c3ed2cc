/*
 * Collects static helpers for messaging and reminders. It serializes an object into a private app
 * file, cancels the push, tag-clearing, message-center and health-calendar alarms, and schedules
 * the health-calendar alarm. It also removes status-bar notifications found through the
 * PushNotification table. A cancel works only when the PendingIntent rebuilt here matches the one
 * the alarm was set with, so request codes, actions, target classes and the
 * getService/getBroadcast kind must agree with the scheduling code. setHealthDailyAlarm and
 * cancelHealthDailyAlarm form one such pair.
 */
package com.pingan.papd.utils;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.db.DBManager;
import com.pingan.papd.entity.PushNotification;
import com.pingan.papd.msgcenter.MsgCenterService;
import com.pingan.papd.notfication.NotificationNew;
import com.pingan.papd.receiver.ClearTagsReceiver;
import com.pingan.papd.ui.activities.healthdaily.cache.HealthDaily;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

public class Helper {
    private static final String TAG = Helper.class.getSimpleName();

    public Helper() {
    }

    /**
     * Writes fs with Java serialization into the app-private file named tag, replacing earlier
     * content. It returns "save sucess" only when writeObject completed and both streams closed; a
     * failure to open, write or close gives "no data". A non-Serializable object graph makes
     * writeObject throw an IOException, which also gives "no data". The method is synchronized on
     * the class, so calls to it run one at a time.
     */
    public synchronized static String saveObjectToFile(Context context, String tag, Object fs) {
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        boolean written = false;
        try {
            fos = context.openFileOutput(tag, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(fs);
            written = true;
        } catch (FileNotFoundException e) {
            // 保存失败，返回 "no data"
        } catch (IOException e) {
            // 保存失败，返回 "no data"
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                // A failed close counts as a failed save, because the stream may still hold
                // unwritten data.
                written = false;
            }
        }
        return written ? "save sucess" : "no data";
    }

    /**
     * 取消消息中心的闹钟
     */
    public static void cancelMsgCenterAlarms(Context context) {
        // AlarmManager管理所有闹铃
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // AlarmManager.cancel removes only alarms whose PendingIntent matches this one by request
        // code and intent action, so these values must equal those the push alarm was set with.
        Intent intent = new Intent("action_pushed_alarm");
        // PendingIntent用来描述Intent和动作
        PendingIntent sender = PendingIntent.getService(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        //取消推送闹钟
        am.cancel(sender);

        // 清空标签的闹钟
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        intent = new Intent(context, ClearTagsReceiver.class);
        // The tag-clearing alarm is a broadcast to ClearTagsReceiver under request code 1; using
        // getBroadcast rather than getService is part of the match.
        sender = PendingIntent.getBroadcast(context.getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //取消清空标签的闹钟
        am.cancel(sender);

        // MsgCenterService 的两个闹钟
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        intent = new Intent(context, MsgCenterService.class);
        intent.setAction("action_slience_alarm_back");
        // Request codes 2 and 3 with the same MsgCenterService intent give two distinct
        // PendingIntents, so each must be cancelled on its own.
        sender = PendingIntent.getService(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent sender2 = PendingIntent.getService(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //取消这两个闹钟
        am.cancel(sender);
        am.cancel(sender2);
    }

    /**
     * 取消推送闹钟
     */
    public static void cancelPushAlarm(Context context) {
        if (context == null) return;
        // AlarmManager管理所有闹铃
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent("action_pushed_alarm");
        // FLAG_NO_CREATE 只查询是否已设置闹钟
        PendingIntent sender = PendingIntent.getService(context.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_NO_CREATE);

        // A null sender means no matching PendingIntent exists, so the cancel is skipped. Only
        // when one exists is it fetched again with FLAG_UPDATE_CURRENT and cancelled.
        boolean isSetAlarm = sender != null;
        PajkLogger.info(TAG, "isSetAlarm : " + isSetAlarm);

        if (isSetAlarm) {
            sender = PendingIntent.getService(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            //取消推送闹钟
            am.cancel(sender);
        }
    }

    /**
     * 取消清空标签的闹钟
     */
    public static void cancelClearTagsAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ClearTagsReceiver.class);
        // Follows the same probe-then-cancel steps as cancelPushAlarm for the request-code-1
        // broadcast. Unlike there, a null context is not checked.
        PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 1, intent, PendingIntent.FLAG_NO_CREATE);

        boolean isSetAlarm = sender != null;
        if (isSetAlarm) {
            sender = PendingIntent.getBroadcast(context.getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            //取消清空标签的闹钟
            am.cancel(sender);
        }
    }

    public static boolean isScreenOn2(Context context) {
        boolean screenOn = false;
        PowerManager pm =  (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        if(pm.isScreenOn()) {
            screenOn = true;
        } else {
            screenOn = false;
        }
        return screenOn;
    }

    /**
     * Schedules one wake-up at healthDaily.remindTime, in wall-clock milliseconds. It starts
     * MsgCenterService with action health_calendar_action and the task id in the health_daily_task
     * extra.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setHealthDailyAlarm(Context context, HealthDaily healthDaily) {
        PajkLogger.debug("henryHealthDailyLogs", "---setHealthDailyAlarm---");
        if (healthDaily == null) {
            return;
        }
        AlarmManager mAlarmer = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //时间到后要发送的Intent
        Intent intent = new Intent(context, MsgCenterService.class).setAction("health_calendar_action");
        intent.putExtra("health_daily_task", healthDaily.taskId);
        // Extras play no part in PendingIntent matching, so with request code 0 every call reuses
        // one PendingIntent. FLAG_UPDATE_CURRENT swaps in the new task id, and setting the alarm
        // replaces the earlier one, so this method keeps at most one reminder.
        PendingIntent operation = PendingIntent.getService(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //设置闹钟
        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19, set() may be deferred and batched, so setExact keeps the reminder on
            // time.
            mAlarmer.setExact(AlarmManager.RTC_WAKEUP, healthDaily.remindTime, operation);
        } else {
            mAlarmer.set(AlarmManager.RTC_WAKEUP, healthDaily.remindTime, operation);
        }
        PajkLogger.debug("henryHealthDailyLogs", " remindTime = " + healthDaily.remindTime);
    }

    public static void cancelHealthDailyAlarm(Context context) {
        if (context == null) return;
        // AlarmManager管理所有闹铃
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Must match setHealthDailyAlarm's target class, action and request code 0; the extra is
        // not needed for matching.
        Intent intent = new Intent(context, MsgCenterService.class).setAction("health_calendar_action");
        // FLAG_NO_CREATE 只查询是否已设置闹钟
        PendingIntent sender = PendingIntent.getService(context.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_NO_CREATE);

        boolean isSetAlarm = sender != null;

        if (isSetAlarm) {
            sender = PendingIntent.getService(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            //取消健康日历闹钟
            am.cancel(sender);
        }
    }

    public static void dismissNotificationByTypeAndId(Context context, long notifyId, int msgType) {
        try {
            // Looks up the record by both notifyType and notifyId. If several rows match, only the
            // first is used; no row means nothing is dismissed. Database errors are printed and
            // swallowed.
            PushNotification pushNotification = DBManager.getDbUtils(context).findFirst(Selector.from(PushNotification.class)
                    .where(WhereBuilder.b("notifyType", "=", msgType)
                            .and("notifyId", "=", notifyId)));
            if (pushNotification == null) return;
            NotificationNew.cancelNotification(context, pushNotification.notificationId);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void dismissNotificationsByType(Context context, int msgType) {
        try {
            // Every stored row of msgType has its notification cancelled. An empty result, as
            // TranslateUtil.isEmpty judges it, ends the call early, and a DbException from the
            // query removes nothing.
            List<PushNotification> pushNotifications = DBManager.getDbUtils(context).findAll(Selector.from(PushNotification.class)
                    .where("notifyType", "=", msgType));
            if (TranslateUtil.isEmpty(pushNotifications)) return;
            for(PushNotification pushNotification : pushNotifications){
                //去掉通知栏的通知
                NotificationNew.cancelNotification(context, pushNotification.notificationId);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
