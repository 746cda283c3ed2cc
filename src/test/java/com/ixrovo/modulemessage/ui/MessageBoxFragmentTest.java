/*
 * Checks the path from an IM broadcast to the message box list. announce sends the app's IM notify
 * broadcast with a JSON message, and the app stores it as a box, taking its name and icon from the
 * stub gateway's doctor directory. MessageBoxFragment lists the stored boxes. Deleting a box
 * through its long-press popup removes it from the database and from the list, and a row with a
 * jump link opens its screen through SchemeActivity. waitFor polls the database or the adapter
 * while draining the main looper, since storing and reloading are asynchronous.
 */
package com.ixrovo.modulemessage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrovo.goodfit.scheme.SchemeActivity;
import com.ixrovo.modulemessage.R;
import com.ixrovo.modulemessage.message.MessageDBUtil;
import com.ixrovo.modulemessage.message.model.MessageBoxItem;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.ImMethods;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * A chat message announced by the IM lands in its box (named from the doctor directory), the box
 * list shows it, and deleting it from the list clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void chatMessageBoxIsListedAndDeleted() throws Exception {
        Gateway g = AppGateway.connect(app);
        // Directory entry for box code 2002, which supplies that box's name and icon.
        ImMethods.addDoctor(g, 2002, "Dr Li", "https://img.example/li.png");
        announce("2002", "How are you feeling?");
        // a doctor the directory does not know keeps its box, without a name
        announce("3003", "Hello");
        waitFor(() -> MessageDBUtil.getMessageBox("2002") != null && MessageDBUtil.getMessageBox("3003") != null);
        MessageBoxItem box = MessageDBUtil.getMessageBox("2002");
        assertEquals("Dr Li", box.msg_box_name);
        assertEquals("https://img.example/li.png", box.msg_box_icon);
        // One announced message gives a count of 1.
        assertEquals(1, box.msg_count);
        assertNull(MessageDBUtil.getMessageBox("3003").msg_box_name);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageBoxFragment fragment = MessageBoxFragment.newInstance(new Intent());
        // commitNow attaches the fragment at once, so its view exists when the list is looked up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        ListView list = fragment.getView().findViewById(R.id.lv_message);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The first row's summary is kept so that, after the delete, the test can tell a different
        // box is now first.
        String first = ((TextView) row.findViewById(R.id.tv_msg_box_summary)).getText().toString();

        // Calls the list's long-click listener directly, as a long press would, which shows the
        // popup with the delete button.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_msg_delete).performClick();
        // Waits for the database first, then for the adapter to reload.
        waitFor(() -> MessageDBUtil.getMessageBoxes().size() == 1);
        waitFor(() -> list.getAdapter().getCount() < 2);
        // A further pause and idle let any later reload settle before the count is checked.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(!first.equals(((MessageBoxItem) list.getAdapter().getItem(0)).msg_summary));
    }

    @Test
    public void aBoxRowWithALinkOpensItsScreen() throws Exception {
        AppGateway.connect(app);
        announce("4004", "Choose what you hear about", "gofit://headline/goto_message_settings");
        waitFor(() -> MessageDBUtil.getMessageBox("4004") != null);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageBoxFragment fragment = MessageBoxFragment.newInstance(new Intent());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        ListView list = fragment.getView().findViewById(R.id.lv_message);
        int row = 0;
        // Finds the row of box 4004 instead of assuming its position; the earlier wait ensures the
        // box is stored.
        while (!"4004".equals(((MessageBoxItem) list.getAdapter().getItem(row)).msg_box_code)) {
            row++;
        }
        // The click starts the row's link intent, and running SchemeActivity on it then starts the
        // settings screen.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Robolectric.buildActivity(SchemeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(MessageSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Removes the box so it is not left in the database.
        MessageDBUtil.deleteMessageBox("4004");
    }

    private void announce(String boxCode, String summary) throws Exception {
        announce(boxCode, summary, null);
    }

    /**
     * A null link leaves msg_box_jump_schema out of the JSON, since JSONObject.put with a null
     * value removes the key.
     */
    private void announce(String boxCode, String summary, String link) throws Exception {
        JSONObject json = new JSONObject().put("msg_box_code", boxCode).put("msg_summary", summary).put("msg_type", 1)
                .put("msg_box_jump_schema", link)
                .put("msg_count", 1).put("msg_time", System.currentTimeMillis()).put("extra_data", "0")
                .put("is_save_to_msg_box", true).put("is_show_notify_msg", true);
        // The action is built from the package name, and the broadcast is restricted to this
        // package.
        Intent intent = new Intent(app.getPackageName() + ".ACTION_IM_MSG_NOTIFY");
        intent.setPackage(app.getPackageName());
        intent.putExtra("extra_im_msg_json", json.toString());
        app.sendBroadcast(intent);
        // Idling delivers the broadcast; storing may finish later, so callers still wait for the
        // box.
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
