/*
 * Checks that a push carrying a page link is shown as a notification while the app is in the
 * background, and that tapping it routes through the dispatcher and scheme screens to a web page
 * with that link. The push is delivered as an intent to the message centre service. The
 * notification is then polled for, and each started activity is built in turn to follow the chain.
 */
package com.pingan.papd.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixrovo.goodfit.scheme.SchemeActivity;
import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.goodfit.webview.WebViewActivityWithStandardLaunch;
import com.pingan.papd.entity.DataFromPush;
import com.pingan.papd.entity.DataItemContent;
import com.pingan.papd.ui.activities.main.MainActivityDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageHandlerTest {

    @Test
    public void aPagePushIsShownAndItsTapOpensThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        // The app's only process is marked as cached, so the push is handled as if the app were in
        // the background.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED; // in the background
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        DataFromPush push = new DataFromPush();
        // The display style and batch number go into the push as given; the link to open is in
        // baseString's operation content.
        push.displayStyle = 520001;
        push.batchNo = "b-7";
        push.baseString = "{\"operation\":\"SCHEMA_URL\",\"operationContent\":\"https://h5.example/summer\"}";
        push.mDataItemContent = new DataItemContent();
        push.mDataItemContent.notificationTitle = "夏季活动";
        push.mDataItemContent.notificationSummary = "今天开始";
        // The action and extra key under which the service takes a push.
        Intent start = new Intent(app, MsgCenterService.class).setAction("action_msg_from_push")
                .putExtra("extras_coreservice_push_msg_data", push);
        // Creates the service and delivers the intent once, with flags 0 and start id 1.
        Robolectric.buildService(MsgCenterService.class, start).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // The notification is posted in the background, so the test polls up to 300 times, 10 ms
        // apart, idling the main looper each time, which is about 3 s.
        for (int i = 0; i < 300 && shown.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(nm).getAllNotifications();
        }
        // Exactly one notification, and its title comes from the push's title field.
        assertEquals(1, shown.size());
        assertEquals("夏季活动", shadowOf(shown.get(0)).getContentTitle());

        // The tap is simulated by sending the broadcast saved in the notification's pending
        // intent.
        app.sendBroadcast(shadowOf(shown.get(0).contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The tap first starts the dispatcher activity.
        Intent dispatch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivityDispatcher.class.getName(), dispatch.getComponent().getClassName());
        // Creating the dispatcher is what starts the next activity in the chain, which carries a
        // scheme item.
        Robolectric.buildActivity(MainActivityDispatcher.class, dispatch).create();
        Intent link = shadowOf(app).getNextStartedActivity();
        SchemeItem page = (SchemeItem) link.getSerializableExtra(SchemeItem.EXTRA);
        assertEquals("https://h5.example/summer", page.content);
        // The item's type is "LINK_URL" and its content is the push's link, though the push itself
        // named the operation "SCHEMA_URL".
        assertEquals("LINK_URL", page.type);
        // Setting up the scheme activity starts the web view with the link under "web_url".
        Robolectric.buildActivity(SchemeActivity.class, link).setup();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivityWithStandardLaunch.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.example/summer", web.getStringExtra("web_url"));
    }
}
