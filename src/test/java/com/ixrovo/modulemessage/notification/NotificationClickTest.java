/*
 * Checks that local and chat notifications are posted through the system NotificationManager with
 * the expected text. It also checks that sending a notification's content intent leads, through
 * the app's scheme screen, to the screen its link names. follow runs SchemeActivity on a started
 * link intent and returns the class of the activity that SchemeActivity then starts. A local
 * notification with no text is not posted.
 */
package com.ixrovo.modulemessage.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixrovo.goodfit.scheme.SchemeActivity;
import com.ixrovo.goodfit.usercenter.data.sports.UserCenterSportsRankActivity;
import com.ixrovo.modulemessage.im.IMMessageModel;
import com.ixrovo.modulemessage.ui.MessageSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A notification shows its message, and a tap opens its target link.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationClickTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read from the application in setUp; its shadow lists every notification posted.
     */
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The screen that the app's scheme screen opens for the started link. */
    private String follow(Intent link) {
        Robolectric.buildActivity(SchemeActivity.class, link).setup();
        // Reads the next intent in the application's started-activity queue, so any earlier
        // started intents must already have been taken off it.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void localNotificationShowsAndOpensItsLink() throws Exception {
        LocalNotificationManager.getInstance().show(app, new LocalNotificationInfo.Build("remind")
                .setSummary("Time for a walk").setJumpSchema("gofit://headline/goto_message_settings").build());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Time for a walk", shadowOf(n).getContentText().toString());

        // Sending the content intent starts the link's intent; idling lets it run before it is
        // taken from the queue.
        n.contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(MessageSettingsActivity.class.getName(), follow(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void localNotificationWithoutTextIsNotShown() {
        // Only a jump link is set, with no summary.
        LocalNotificationManager.getInstance().show(app, new LocalNotificationInfo.Build("remind").setJumpSchema("pajk://x").build());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void chatNotificationShowsTheBoxAndOpensTheChat() throws Exception {
        IMMessageModel model = new IMMessageModel();
        model.msg_box_code = "2002";
        model.msg_box_name = "Dr Li";
        model.msg_summary = "How are you feeling?";
        model.msg_box_jump_schema = "gofit://global_user_center/sports_rank";
        model.msg_type = 1;
        PushNotificationManager.getInstance(app).showIMNotification(app, PushNotificationInfo.getIMPushNotification(model));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Dr Li", shadowOf(n).getContentTitle().toString());
        assertEquals("How are you feeling?", shadowOf(n).getContentText().toString());

        n.contentIntent.send();
        ShadowLooper.idleMainLooper();
        // The link's intent is started first, the launcher's second, and nothing after them.
        Intent opened = shadowOf(app).getNextStartedActivity();
        // the app's main screen (its launcher) opens beneath the link's screen
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), main.getComponent());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Followed last, so the queue is empty and follow reads the intent that SchemeActivity
        // starts.
        assertEquals(UserCenterSportsRankActivity.class.getName(), follow(opened));
    }
}
