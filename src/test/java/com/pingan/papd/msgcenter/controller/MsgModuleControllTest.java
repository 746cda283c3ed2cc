/*
 * Seeds one message box and four messages into the shared message database, then reads unread
 * counts through the controller before and after clearing one action. Counts are grouped by action
 * number. After the clear, the box's stored count and a page query through the database helper
 * show that only the other action's message remains.
 */
package com.pingan.papd.msgcenter.controller;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixrovo.modulemessage.message.MessageDBUtil;
import com.ixrovo.modulemessage.message.MessageManager;
import com.ixrovo.modulemessage.message.db.MessageDatabase;
import com.ixrovo.modulemessage.message.model.MessageBoxItem;
import com.ixrovo.modulemessage.message.model.MessageItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MsgModuleControllTest {

    @Test
    public void unreadCountsGoByActionAndClearingAnActionLeavesItsBoxTheOthersUnread() {
        Context ctx = RuntimeEnvironment.getApplication();
        MessageBoxItem box = new MessageBoxItem();
        box.msg_box_code = "health";
        // The stored count starts at 3, and the assertion after the clear expects this field to
        // read 1.
        box.msg_count = 3;
        MessageDatabase.getInstance().messageBoxDao().insertMessageBox(box);
        List<MessageItem> messages = new ArrayList<>();
        // Ids double as push times. Action 7 has two unread messages (ids 1 and 2) and one read
        // (id 3), and action 8 has one unread (id 4), which gives the expected counts of 2 and 1.
        messages.add(message(1, 7, 0));
        messages.add(message(2, 7, 0));
        messages.add(message(3, 7, 1));
        messages.add(message(4, 8, 0));
        MessageDatabase.getInstance().messageDao().insertMessages(messages);

        assertEquals(2, MsgModuleControll.getUnreadCount(ctx, 7));
        assertEquals(1, MsgModuleControll.getUnreadCount(ctx, 8));

        // The clear takes the action as a string, while the unread count takes it as an int.
        MessageManager.clearByAction(ctx, "7");
        assertEquals(0, MsgModuleControll.getUnreadCount(ctx, 7));
        assertEquals(1, MsgModuleControll.getUnreadCount(ctx, 8));
        // Only message 4 of action 8 is left, so the box count and a query of offset 0 and size 10
        // both give 1. The read message 3 of action 7 was removed as well.
        assertEquals(1, MessageDBUtil.getMessageBox("health").msg_count);
        assertEquals(1, MessageDBUtil.queryMessages("health", 0, 10).size());
    }

    /**
     * Builds a message in box health: is_read 1 marks it read and 0 unread, and the id is reused
     * as push_time so each message has its own time.
     */
    private static MessageItem message(long id, int action, int read) {
        MessageItem m = new MessageItem();
        m.msg_id = id;
        m.msg_box_code = "health";
        m.msg_action = action;
        m.is_read = read;
        m.push_time = id;
        return m;
    }
}
