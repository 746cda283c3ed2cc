package com.pingan.papd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import com.ixrovo.iwear.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMsgTestActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aMessageModulePushIsHandedOnAndShown() {
        PushMsgTestActivity activity = Robolectric.buildActivity(PushMsgTestActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        // the first message of assets/push_msg.json: action 2002, a message-module push
        list.performItemClick(null, 0, 0);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("活动通知", shadowOf(shown.get(0)).getContentTitle());
    }
}
