/*
 * Checks that the message centre service sets an alarm for the next task of the day's plan when it
 * starts, and shows the task's notification when that alarm fires. A stub gateway is given a
 * logged-in user and a task due in a minute. The app is marked as in the background before the
 * service is started with its start-up action. The alarm's saved intent is then delivered to a new
 * service instance.
 */
package com.pingan.papd.msgcenter.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.PapduiMethods;
import com.pingan.papd.msgcenter.MsgCenterService;
import com.pingan.papd.ui.activities.healthdaily.cache.HdTaskUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HealthDailyControllerTest {

    @Test
    public void aPlanTasksReminderIsSetAtStartAndShownWhenItIsDue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        AppGateway.login(app, "13800138067");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // The app's only process is marked as cached, so that the reminder is shown as a
        // notification.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED; // in the background
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // One minute from now; the alarm must be set for exactly this time.
        long remindTime = System.currentTimeMillis() + 60_000;
        // A task for the current day, keyed by the day's start, with its title and the reminder
        // time; the task belongs to the logged-in user's id.
        PapduiMethods.addCalendarTask(gateway.user(MobileApiConfig.GetInstant().getUserId()),
                HdTaskUtils.getDayStart(System.currentTimeMillis()), 901, 0, "喝水", "该喝水了", "一杯温水", remindTime);

        // the start-up's service start syncs the plan and sets the reminder of its next task
        run(new Intent(app, MsgCenterService.class).setAction("action_start_msg_service_every_time"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The plan sync runs in the background, so the test polls up to 300 times, 10 ms apart,
        // until an alarm is scheduled.
        for (int i = 0; i < 300 && shadowOf(alarms).peekNextScheduledAlarm() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Takes the alarm off the schedule and checks that its trigger time is the task's reminder
        // time.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(remindTime, alarm.triggerAtTime);
        // The alarm's pending intent is expected to wake this same service.
        Intent due = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MsgCenterService.class.getName(), due.getComponent().getClassName()); // the service it wakes

        // Delivering the alarm's intent stands in for the alarm going off.
        run(due);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // One notification, titled with the task's reminder title.
        assertEquals(1, shown.size());
        assertEquals("该喝水了", shadowOf(shown.get(0)).getContentTitle());
    }

    /** Starts the service with the intent and waits until it has handled it. */
    private static void run(Intent intent) throws InterruptedException {
        // The service is created, given the intent once and kept, so the loop can ask whether it
        // has stopped itself.
        MsgCenterService service = Robolectric.buildService(MsgCenterService.class, intent).create().startCommand(0, 1).get();
        // The service stopping itself is the sign that it has finished; the loop waits up to about
        // 3 s for that.
        for (int i = 0; i < 300 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last idle runs main-thread work posted just before the stop, such as posting the
        // notification.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
