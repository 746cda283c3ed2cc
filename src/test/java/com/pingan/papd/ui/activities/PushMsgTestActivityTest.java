/*
 * Feeds sample pushes from the screen's list into push handling and checks where each one ends up.
 * A message-module push becomes one system notification. A box message is stored in its box, so
 * opening the box shows it as a row. Clicking a list item hands that item's message to the
 * handler, with positions referring to entries of the bundled sample file.
 */
package com.pingan.papd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.modulemessage.message.MessageManager;
import com.ixrovo.modulemessage.ui.MessageTemplateActivity;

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
        // Exactly one notification, carrying that message's title.
        assertEquals(1, shown.size());
        assertEquals("活动通知", shadowOf(shown.get(0)).getContentTitle());
    }

    @Test
    public void aBoxMessageIsKeptInItsBoxAndShownWithItsTitle() {
        PushMsgTestActivity activity = Robolectric.buildActivity(PushMsgTestActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        // the fifth message of assets/push_msg.json: a coupon notice for the box "coupon"
        list.performItemClick(null, 4, 4);

        // Opening the box goes through the message manager, which starts the template screen. That
        // intent is replayed into a fresh activity to read the box title and rows.
        MessageManager.openMessageBox(activity, "coupon");
        Intent open = shadowOf(activity).getNextStartedActivity();
        MessageTemplateActivity box = Robolectric.buildActivity(MessageTemplateActivity.class, open).setup().get();
        assertEquals("卡券消息", ((TextView) box.findViewById(com.ixrovo.modulemessage.R.id.tv_template_title)).getText().toString());
        ListView messages = box.findViewById(com.ixrovo.modulemessage.R.id.lv_template);
        // One row, since only this push went to the coupon box in this test.
        assertEquals(1, messages.getAdapter().getCount());
        // The row is built straight from the adapter with no recycled view, so its title is read
        // without any layout pass.
        TextView title = messages.getAdapter().getView(0, null, messages).findViewById(com.ixrovo.modulemessage.R.id.tv_template_item_title);
        assertEquals("体检券到账", title.getText().toString());
    }
}
