/*
 * Checks the notification helpers and the click receiver. A notification built with
 * NotificationHelper carries a broadcast PendingIntent for BadgeNotificationClickReceiver, and
 * replaying that saved intent makes the receiver start an ACTION_VIEW activity with the
 * URL-decoded push data. The second test shows that the badge operator posts nothing without the
 * launcher's count field, that remove cancels what was posted under its tag, and that the delete
 * action starts no activity.
 */
package com.ixrovo.bricks2.infonotify.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixrovo.bricks2.infonotify.badge.model.LauncherInfo;
import com.ixrovo.bricks2.infonotify.badge.phone.XiaoMiBadgeOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BadgeNotificationTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void aPostedNotificationOpensItsLinkWhenTapped() throws Exception {
        Intent click = new Intent(context, BadgeNotificationClickReceiver.class)
                .setAction(BadgeNotificationClickReceiver.ACTION_CLICK_BADGE_NOTIFICATION)
                .putExtra(BadgeNotificationClickReceiver.EXTRAS_PUSH_DATA, "pajk%3A%2F%2Fglobal_open_app%3Fx%3D1");
        PendingIntent tap = PendingIntent.getBroadcast(context, 1, click, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = NotificationHelper.buildNotification(context, android.R.drawable.ic_dialog_info,
                0, "title", "3 new", "ch", "Channel", tap, null).build();
        // postNotification returns true, and the notification is then found under tag "tag" and id
        // 7.
        assertTrue(NotificationHelper.postNotification(context, 7, "tag", notification));
        assertEquals("3 new", shadowOf(manager).getNotification("tag", 7).extras.getString(Notification.EXTRA_TEXT));

        // The receiver is called directly with the intent saved in the PendingIntent, which is
        // what a tap would deliver.
        new BadgeNotificationClickReceiver().onReceive(context, shadowOf(tap).getSavedIntent());
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("pajk://global_open_app?x=1", opened.getDataString());
    }

    @Test
    public void theBadgeIsNotPostedWithoutTheLaunchersCountFieldAndRemoveClearsIt() {
        LauncherInfo info = new LauncherInfo(context.getPackageName(), "Main");
        XiaoMiBadgeOperator operator = new XiaoMiBadgeOperator();
        operator.init(context, "Main");
        operator.show(context, info, 5);
        // The manager stays empty because the operator posts nothing.
        assertEquals(0, shadowOf(manager).size());

        // Posted by hand under the operator's tag with id 0, so remove has something to clear.
        NotificationHelper.postNotification(context, 0, "com.ixrovo.bricks2.infonotify.badge.phone.xiaomi.tag",
                new Notification());
        operator.remove(context, info);
        // remove must cancel it, leaving the manager empty again.
        assertEquals(0, shadowOf(manager).size());
        new BadgeNotificationClickReceiver().onReceive(context, new Intent(BadgeNotificationClickReceiver.ACTION_DELETE_BADGE_NOTIFICATION));
        // The delete action must not start any activity.
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
