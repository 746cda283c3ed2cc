/*
 * Checks the takeover of an earlier message database file. Each test builds the old file by hand
 * with MessageDatabase's own create statements, marks it version 3 and closes it. The first
 * MessageDBUtil read then starts the takeover, and the test checks which boxes were carried over.
 */
package com.ixrovo.modulemessage.message.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixrovo.modulemessage.message.MessageDBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first start of message.db takes over an earlier version's boxes (message_db.db, version 3)
 * and drops those of the other list (planes 2).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDatabaseTest {

    @Test
    public void firstStartTakesOverTheEarlierBoxes() {
        Application app = RuntimeEnvironment.getApplication();
        // The old file is created in the app's database directory under OLD_DB_NAME, where
        // message.db also lives.
        SQLiteDatabase old = app.openOrCreateDatabase(app.getDatabasePath(MessageDatabase.OLD_DB_NAME).getAbsolutePath(), Context.MODE_PRIVATE, null);
        old.execSQL(MessageDatabase.CREATE_MESSAGE_ITEM);
        old.execSQL(MessageDatabase.CREATE_MESSAGE_BOX_ITEM);
        old.insert("MessageBoxItem", null, box("2002", 1, "Dr Li"));
        old.insert("MessageBoxItem", null, box("ticket", 2, "Tickets"));
        // The version is set by hand because the file was opened without an open helper.
        old.setVersion(3);
        // Closed before reading so the takeover finds the finished file.
        old.close();

        assertEquals("Dr Li", MessageDBUtil.getMessageBox("2002").msg_box_name);
        // The box with planes 2 is dropped, so one box is left.
        assertNull(MessageDBUtil.getMessageBox("ticket"));
        assertEquals(1, MessageDBUtil.getMessageBoxes().size());
    }

    /** An index in the earlier file is no table: the boxes are still taken over. */
    @Test
    public void anIndexOfTheEarlierFileDoesNotStopTheTakeOver() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = app.openOrCreateDatabase(app.getDatabasePath(MessageDatabase.OLD_DB_NAME).getAbsolutePath(), Context.MODE_PRIVATE, null);
        old.execSQL(MessageDatabase.CREATE_MESSAGE_ITEM);
        old.execSQL(MessageDatabase.CREATE_MESSAGE_BOX_ITEM);
        // Adds an index on the box table, so the old file also holds a schema object that is not a
        // table.
        old.execSQL("CREATE INDEX box_code ON MessageBoxItem (msg_box_code)");
        old.insert("MessageBoxItem", null, box("2002", 1, "Dr Li"));
        old.setVersion(3);
        old.close();

        assertEquals("Dr Li", MessageDBUtil.getMessageBox("2002").msg_box_name);
    }

    /**
     * Builds one MessageBoxItem row with the given code, planes value and name; every other column
     * gets a fixed value.
     */
    private static ContentValues box(String code, int planes, String name) {
        ContentValues v = new ContentValues();
        v.put("msg_box_code", code);
        v.put("msg_box_planes", planes);
        v.put("msg_box_name", name);
        v.put("msg_box_type", 3);
        v.put("msg_count", 1);
        v.put("msg_time", 1700000000000L);
        v.put("is_top", 0);
        v.put("is_delete", 0);
        v.put("notify_type", 2);
        v.put("msg_box_state", 0);
        v.put("ext_data3", 0);
        v.put("ext_data4", 0);
        return v;
    }
}
