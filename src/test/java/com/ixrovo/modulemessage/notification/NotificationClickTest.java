package com.ixrovo.modulemessage.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixrovo.modulemessage.im.IMMessageModel;
import com.ixrovo.video.launcher.activity.VideoMainProxyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * A notification shows its message, and a tap opens its target link.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationClickTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // a screen of the app that answers pajk://video links
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName target = new ComponentName(app, VideoMainProxyActivity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("pajk");
        pm.addIntentFilterForActivity(target, filter);
    }

    @Test
    public void localNotificationShowsAndOpensItsLink() throws Exception {
        LocalNotificationManager.getInstance().show(app, new LocalNotificationInfo.Build("remind")
                .setSummary("Time for a walk").setJumpSchema("pajk://video/main").build());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Time for a walk", shadowOf(n).getContentText().toString());

        n.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("pajk://video/main", opened.getDataString());
    }

    @Test
    public void localNotificationWithoutTextIsNotShown() {
        LocalNotificationManager.getInstance().show(app, new LocalNotificationInfo.Build("remind").setJumpSchema("pajk://x").build());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void chatNotificationShowsTheBoxAndOpensTheChat() throws Exception {
        IMMessageModel model = new IMMessageModel();
        model.msg_box_code = "2002";
        model.msg_box_name = "Dr Li";
        model.msg_summary = "How are you feeling?";
        model.msg_box_jump_schema = "pajk://video/chat";
        model.msg_type = 1;
        PushNotificationManager.getInstance(app).showIMNotification(app, PushNotificationInfo.getIMPushNotification(model));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Dr Li", shadowOf(n).getContentTitle().toString());
        assertEquals("How are you feeling?", shadowOf(n).getContentText().toString());

        n.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("pajk://video/chat", opened.getDataString());
        // the app's main screen (its launcher) opens beneath the chat
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), main.getComponent());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
