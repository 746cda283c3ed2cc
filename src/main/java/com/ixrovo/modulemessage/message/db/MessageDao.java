/*
 * Reads and writes rows of the MessageItem table through the SQLiteOpenHelper that MessageDatabase
 * passes in. Every read goes through one of two private helpers. query maps every column of each
 * row into a MessageItem, and count returns the first column of a single-row aggregate; both close
 * their cursor before returning. Rows are picked either by box code or by msg_action, and lists
 * come back newest push_time first with limit/offset paging. Writes are replace-on-conflict
 * inserts keyed on msg_id, bulk updates that set is_read to 1, and deletes.
 */
package com.ixrovo.modulemessage.message.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrovo.modulemessage.message.model.MessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the boxes (table MessageItem), one row per message id.
 */
public class MessageDao {

    /**
     * Shared with the other DAOs and not owned here. Each call asks it for a database, so opening
     * is left to the helper and happens on first use.
     */
    private final SQLiteOpenHelper mHelper;

    /**
     * Package-private, so only code in this package, such as MessageDatabase, builds it with the
     * shared helper.
     */
    MessageDao(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    /**
     * One page (from 0) of a box's messages, newest first.
     */
    public List<MessageItem> queryMessages(String msgBoxCode, int page, int size) {
        // The offset is page * size. For page 2 with size 20 the query skips 40 rows and returns
        // rows 41 to 60. A page past the end returns an empty list.
        return query("select * from MessageItem where msg_box_code = ? order by push_time desc limit ? offset ?",
                new String[]{msgBoxCode, String.valueOf(size), String.valueOf(page * size)});
    }

    /**
     * msg_id is the primary key, so at most one row matches. When none matches, the method returns
     * null.
     */
    public MessageItem queryMessage(int msgId) {
        List<MessageItem> list = query("select * from MessageItem where msg_id = ?", new String[]{String.valueOf(msgId)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Each message is a separate insert with no surrounding transaction. A failure partway through
     * leaves the earlier rows stored, and an empty list writes nothing. CONFLICT_REPLACE deletes
     * any row with the same msg_id and writes the new one whole, so the incoming is_read replaces
     * the stored one.
     */
    public void insertMessages(List<MessageItem> messages) {
        for (MessageItem m : messages) {
            ContentValues v = new ContentValues();
            v.put("msg_id", m.msg_id);
            v.put("msg_planes", m.msg_planes);
            v.put("msg_box_code", m.msg_box_code);
            v.put("msg_action", m.msg_action);
            v.put("msg_channel", m.msg_channel);
            v.put("msg_title", m.msg_title);
            v.put("msg_summary", m.msg_summary);
            v.put("msg_extra", m.msg_extra);
            v.put("msg_content", m.msg_content);
            v.put("msg_template", m.msg_template);
            v.put("is_read", m.is_read);
            v.put("push_time", m.push_time);
            v.put("msg_batchNo", m.msg_batchNo);
            v.put("msg_state", m.msg_state);
            v.put("ext_data", m.ext_data);
            v.put("ext_data2", m.ext_data2);
            v.put("ext_data3", m.ext_data3);
            v.put("ext_data4", m.ext_data4);
            mHelper.getWritableDatabase().insertWithOnConflict("MessageItem", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** Marks all of a box's messages read. */
    public void markRead(String msgBoxCode) {
        ContentValues v = new ContentValues();
        // 1 marks a message read. The unread counts look for 0.
        v.put("is_read", 1);
        mHelper.getWritableDatabase().update("MessageItem", v, "msg_box_code = ?", new String[]{msgBoxCode});
    }

    /**
     * Only MessageItem rows are removed. This class never touches the box table.
     */
    public void deleteMessages(String msgBoxCode) {
        mHelper.getWritableDatabase().delete("MessageItem", "msg_box_code = ?", new String[]{msgBoxCode});
    }

    /** The boxes holding messages of that action. */
    public List<String> queryBoxCodesByAction(int action) {
        // Each box code appears once. The list is empty when no message has the action.
        List<String> codes = new ArrayList<>();
        try (Cursor c = mHelper.getReadableDatabase().rawQuery(
                "select distinct msg_box_code from MessageItem where msg_action = ?", new String[]{String.valueOf(action)})) {
            while (c.moveToNext()) {
                codes.add(c.getString(0));
            }
        }
        return codes;
    }

    public void deleteMessagesByAction(int action) {
        mHelper.getWritableDatabase().delete("MessageItem", "msg_action = ?", new String[]{String.valueOf(action)});
    }

    public int countUnreadByAction(int action) {
        return count("select count(*) from MessageItem where msg_action = ? and is_read = 0", String.valueOf(action));
    }

    /** Messages of an action (all, or only the unread ones), newest first, from offset on. */
    public List<MessageItem> queryMessagesByAction(int action, int offset, int size, boolean unreadOnly) {
        // offset is a raw row count, not a page number. The unread filter is fixed text, while the
        // action, limit and offset stay bound. For example, action 5 with offset 10, size 10 and
        // unreadOnly set yields "... msg_action = ? and is_read = 0 order by push_time desc limit
        // ? offset ?" with args 5, 10, 10.
        return query("select * from MessageItem where msg_action = ?" + (unreadOnly ? " and is_read = 0" : "")
                        + " order by push_time desc limit ? offset ?",
                new String[]{String.valueOf(action), String.valueOf(size), String.valueOf(offset)});
    }

    public int countAllByAction(int action) {
        return count("select count(*) from MessageItem where msg_action = ?", String.valueOf(action));
    }

    /** Marks one message read. */
    public void markMessageRead(long msgId) {
        ContentValues v = new ContentValues();
        v.put("is_read", 1);
        mHelper.getWritableDatabase().update("MessageItem", v, "msg_id = ?", new String[]{String.valueOf(msgId)});
    }

    /** Marks all messages of an action read. */
    public void markReadByAction(int action) {
        ContentValues v = new ContentValues();
        v.put("is_read", 1);
        mHelper.getWritableDatabase().update("MessageItem", v, "msg_action = ?", new String[]{String.valueOf(action)});
    }

    public int countUnread(String msgBoxCode) {
        return count("select count(*) from MessageItem where msg_box_code = ? and is_read = 0", msgBoxCode);
    }

    public int countAll(String msgBoxCode) {
        return count("select count(*) from MessageItem where msg_box_code = ?", msgBoxCode);
    }

    /**
     * Despite its parameter name, this also binds action values as strings. The single argument
     * fills the one ? in sql, and the method returns 0 if the cursor has no row.
     */
    private int count(String sql, String msgBoxCode) {
        try (Cursor c = mHelper.getReadableDatabase().rawQuery(sql, new String[]{msgBoxCode})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * Columns are found by name with getColumnIndexOrThrow, so a missing column throws instead of
     * reading the wrong index. A NULL TEXT column comes back as null from getString.
     */
    private List<MessageItem> query(String sql, String[] args) {
        List<MessageItem> list = new ArrayList<>();
        try (Cursor c = mHelper.getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                MessageItem m = new MessageItem();
                m.msg_id = c.getLong(c.getColumnIndexOrThrow("msg_id"));
                m.msg_planes = c.getInt(c.getColumnIndexOrThrow("msg_planes"));
                m.msg_box_code = c.getString(c.getColumnIndexOrThrow("msg_box_code"));
                m.msg_action = c.getInt(c.getColumnIndexOrThrow("msg_action"));
                m.msg_channel = c.getString(c.getColumnIndexOrThrow("msg_channel"));
                m.msg_title = c.getString(c.getColumnIndexOrThrow("msg_title"));
                m.msg_summary = c.getString(c.getColumnIndexOrThrow("msg_summary"));
                m.msg_extra = c.getString(c.getColumnIndexOrThrow("msg_extra"));
                m.msg_content = c.getString(c.getColumnIndexOrThrow("msg_content"));
                m.msg_template = c.getInt(c.getColumnIndexOrThrow("msg_template"));
                m.is_read = c.getInt(c.getColumnIndexOrThrow("is_read"));
                m.push_time = c.getLong(c.getColumnIndexOrThrow("push_time"));
                m.msg_batchNo = c.getString(c.getColumnIndexOrThrow("msg_batchNo"));
                m.msg_state = c.getInt(c.getColumnIndexOrThrow("msg_state"));
                m.ext_data = c.getString(c.getColumnIndexOrThrow("ext_data"));
                m.ext_data2 = c.getString(c.getColumnIndexOrThrow("ext_data2"));
                m.ext_data3 = c.getInt(c.getColumnIndexOrThrow("ext_data3"));
                m.ext_data4 = c.getInt(c.getColumnIndexOrThrow("ext_data4"));
                list.add(m);
            }
        }
        return list;
    }
}
