package com.ixrovo.modulemessage.message.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrovo.modulemessage.message.model.MessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the boxes (table t_message).
 */
public class MessageDao {

    private static final String COLUMNS = "id, msg_id, msg_box_code, msg_content, msg_summary, push_time, msg_action, msg_batchNo, is_read";

    private final SQLiteOpenHelper mHelper;

    MessageDao(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    /**
     * One page (from 0) of a box's messages, newest first.
     */
    public List<MessageItem> queryMessages(String msgBoxCode, int page, int size) {
        return query("select " + COLUMNS + " from t_message where msg_box_code = ? order by push_time desc limit ? offset ?",
                new String[]{msgBoxCode, String.valueOf(size), String.valueOf(page * size)});
    }

    public MessageItem queryMessage(int id) {
        List<MessageItem> list = query("select " + COLUMNS + " from t_message where id = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    public void insertMessages(List<MessageItem> messages) {
        for (MessageItem m : messages) {
            ContentValues v = new ContentValues();
            v.put("msg_id", m.msg_id);
            v.put("msg_box_code", m.msg_box_code);
            v.put("msg_content", m.msg_content);
            v.put("msg_summary", m.msg_summary);
            v.put("push_time", m.push_time);
            v.put("msg_action", m.msg_action);
            v.put("msg_batchNo", m.msg_batchNo);
            v.put("is_read", m.is_read);
            mHelper.getWritableDatabase().insert("t_message", null, v);
        }
    }

    public void deleteMessages(String msgBoxCode) {
        mHelper.getWritableDatabase().delete("t_message", "msg_box_code = ?", new String[]{msgBoxCode});
    }

    public int countUnread(String msgBoxCode) {
        return count("select count(*) from t_message where msg_box_code = ? and is_read = 0", msgBoxCode);
    }

    public int countAll(String msgBoxCode) {
        return count("select count(*) from t_message where msg_box_code = ?", msgBoxCode);
    }

    private int count(String sql, String msgBoxCode) {
        try (Cursor c = mHelper.getReadableDatabase().rawQuery(sql, new String[]{msgBoxCode})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private List<MessageItem> query(String sql, String[] args) {
        List<MessageItem> list = new ArrayList<>();
        try (Cursor c = mHelper.getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                MessageItem m = new MessageItem();
                m.id = c.getInt(0);
                m.msg_id = c.getLong(1);
                m.msg_box_code = c.getString(2);
                m.msg_content = c.getString(3);
                m.msg_summary = c.getString(4);
                m.push_time = c.getLong(5);
                m.msg_action = c.getInt(6);
                m.msg_batchNo = c.getString(7);
                m.is_read = c.getInt(8);
                list.add(m);
            }
        }
        return list;
    }
}
