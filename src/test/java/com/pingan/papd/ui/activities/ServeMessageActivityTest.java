/*
 * Checks that a user message saved in MessageDatabase appears in the service-message list, and
 * that tapping it starts a page carrying the jumpurl from the message's target JSON. The screen is
 * opened through ExecuteSchemeUtil.gotoServeMessage from a plain host activity, so the intent
 * under test is the one the app builds. The main looper is then idled so the list loads before the
 * adapter is read.
 */
package com.pingan.papd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.iwear.R;
import com.ixrovo.modulemessage.message.db.MessageDatabase;
import com.ixrovo.modulemessage.message.model.UserMessage;
import com.ixrovo.widgetutil.pulltorefresh.PullToRefreshListView;
import com.pingan.papd.utils.ExecuteSchemeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServeMessageActivityTest {

    @Test
    public void aStoredServiceMessageIsListedAndItsTapOpensItsPage() {
        UserMessage stored = new UserMessage();
        stored.id = 77;
        stored.category = 1;
        stored.actionType = 7;
        stored.title = "订单已发货";
        stored.content = "查看物流";
        stored.target = "{\"jumpurl\":\"https://h5.example/order/77\"}";
        stored.time = System.currentTimeMillis();
        // The message is saved before the screen is built so that the screen's load reads it;
        // saving it after setup would leave the list empty at the assertion.
        MessageDatabase.getInstance().userMessageDao().saveMessage(stored);

        Activity box = Robolectric.buildActivity(Activity.class).setup().get();
        ExecuteSchemeUtil.gotoServeMessage(box);
        ServeMessageActivity serve = Robolectric.buildActivity(ServeMessageActivity.class,
                shadowOf(box).getNextStartedActivity()).setup().get();
        // Idling runs posted main-thread work, such as filling the list.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = ((PullToRefreshListView) serve.findViewById(R.id.lv_system_message)).getRefreshableView();
        // The pull-to-refresh list adds header rows, so the first message sits at the header count
        // rather than at position zero; with one header it is at position 1.
        int row = list.getHeaderViewsCount();
        assertEquals("订单已发货", ((UserMessage) list.getAdapter().getItem(row)).title);
        list.performItemClick(null, row, 0);

        // The SchemeItem extra of the started intent carries the link, and its content must equal
        // the jumpurl field of the stored target JSON.
        SchemeItem page = (SchemeItem) shadowOf(serve).getNextStartedActivity().getSerializableExtra(SchemeItem.EXTRA);
        assertEquals("https://h5.example/order/77", page.content);
    }
}
