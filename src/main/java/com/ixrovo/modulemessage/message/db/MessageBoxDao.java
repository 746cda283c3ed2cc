/*
 * Reads and writes message box rows with raw SQL through the given open helper, and keeps one
 * LiveData of the shown boxes. The live list is filled on the first queryMessageBoxesLive call.
 * From then on, every insert, delete or hide queries the shown boxes again and posts them; before
 * that first call, writes post nothing. The live flag is read and set under this object's lock in
 * both places.
 */
package com.ixrovo.modulemessage.message.db;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrovo.modulemessage.message.model.MessageBoxItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The message boxes (table MessageBoxItem); the live list is loaded again after every change.
 */
public class MessageBoxDao {

    /**
     * Leaves out hidden rows (is_delete 1). Rows with a higher is_top come first, and among equal
     * is_top the newer msg_time comes first.
     */
    private static final String SHOWN = " where is_delete = 0 order by is_top desc, msg_time desc";

    private final SQLiteOpenHelper mHelper;
    private final MutableLiveData<List<MessageBoxItem>> mLiveBoxes = new MutableLiveData<>();
    private boolean mLiveLoaded;

    /**
     * Package-private, so only code in this package builds the DAO and chooses the helper behind
     * it.
     */
    MessageBoxDao(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    public List<MessageBoxItem> queryAll() {
        return query("select * from MessageBoxItem", null);
    }

    /**
     * The boxes shown to the user (not deleted), pinned first, then newest first.
     */
    public List<MessageBoxItem> queryMessageBoxes() {
        return query("select * from MessageBoxItem" + SHOWN, null);
    }

    public synchronized LiveData<List<MessageBoxItem>> queryMessageBoxesLive() {
        if (!mLiveLoaded) {
            mLiveLoaded = true;
            // The first query runs on the caller's thread, and postValue delivers the result to
            // observers on the main thread, so the returned LiveData may have no value yet right
            // after this returns.
            mLiveBoxes.postValue(queryMessageBoxes());
        }
        return mLiveBoxes;
    }

    public MessageBoxItem queryMessageBox(String msgBoxCode) {
        List<MessageBoxItem> list = query("select * from MessageBoxItem where msg_box_code = ?", new String[]{msgBoxCode});
        // Null when no row has this code.
        return list.isEmpty() ? null : list.get(0);
    }

    public void insertMessageBox(MessageBoxItem item) {
        ContentValues v = new ContentValues();
        v.put("msg_box_code", item.msg_box_code);
        v.put("msg_box_name", item.msg_box_name);
        v.put("msg_box_icon", item.msg_box_icon);
        v.put("msg_box_jump_schema", item.msg_box_jump_schema);
        v.put("msg_box_event_info", item.msg_box_event_info);
        v.put("msg_summary", item.msg_summary);
        v.put("msg_time", item.msg_time);
        v.put("msg_count", item.msg_count);
        v.put("msg_box_type", item.msg_box_type);
        v.put("msg_box_planes", item.msg_box_planes);
        v.put("notify_type", item.notify_type);
        v.put("is_top", item.is_top);
        v.put("is_delete", item.is_delete);
        v.put("msg_box_state", item.msg_box_state);
        v.put("ext_data", item.ext_data);
        v.put("ext_data2", item.ext_data2);
        // A null ext_data3 is stored as "", while the other text columns keep null.
        v.put("ext_data3", item.ext_data3 == null ? "" : item.ext_data3);
        v.put("ext_data4", item.ext_data4);
        // CONFLICT_REPLACE deletes any row that breaks a unique constraint and inserts this one,
        // so inserting a known box overwrites all its columns instead of failing.
        mHelper.getWritableDatabase().insertWithOnConflict("MessageBoxItem", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        changed();
    }

    public void deleteMessageBox(String msgBoxCode) {
        mHelper.getWritableDatabase().delete("MessageBoxItem", "msg_box_code = ?", new String[]{msgBoxCode});
        changed();
    }

    /**
     * Keeps the box but takes it off the list, with nothing unread.
     */
    public void hideMessageBox(String msgBoxCode) {
        ContentValues v = new ContentValues();
        // The row stays, so queryAll and queryMessageBox still find it; the counts below already
        // leave out rows with is_delete 1.
        v.put("is_delete", 1);
        v.put("msg_count", 0);
        mHelper.getWritableDatabase().update("MessageBoxItem", v, "msg_box_code = ?", new String[]{msgBoxCode});
        changed();
    }

    public int sumUnreadCount() {
        // Adds msg_count over shown boxes only, e.g. counts of 3 and 5 on shown boxes and 7 on a
        // hidden one give 8.
        return queryInt("select sum(msg_count) from MessageBoxItem where is_delete = 0");
    }

    /**
     * Shown boxes that only carry a new-message flag (notify_type 2).
     */
    public int countNewMessageFlags() {
        return queryInt("select count(*) from MessageBoxItem where is_delete = 0 and notify_type = 2");
    }

    private int queryInt(String sql) {
        try (Cursor c = mHelper.getReadableDatabase().rawQuery(sql, null)) {
            // An aggregate query returns one row, so the 0 fallback applies only to a query with
            // no rows; try-with-resources closes the cursor.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private void changed() {
        synchronized (this) {
            if (mLiveLoaded) {
                // The query runs on the writer's thread while holding the lock, so every write
                // pays for a full reload of the shown list.
                mLiveBoxes.postValue(queryMessageBoxes());
            }
        }
    }

    private List<MessageBoxItem> query(String sql, String[] args) {
        List<MessageBoxItem> list = new ArrayList<>();
        try (Cursor c = mHelper.getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                MessageBoxItem i = new MessageBoxItem();
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so
                // the table must have every column read here.
                i.msg_box_code = c.getString(c.getColumnIndexOrThrow("msg_box_code"));
                i.msg_box_name = c.getString(c.getColumnIndexOrThrow("msg_box_name"));
                i.msg_box_icon = c.getString(c.getColumnIndexOrThrow("msg_box_icon"));
                i.msg_box_jump_schema = c.getString(c.getColumnIndexOrThrow("msg_box_jump_schema"));
                i.msg_box_event_info = c.getString(c.getColumnIndexOrThrow("msg_box_event_info"));
                i.msg_summary = c.getString(c.getColumnIndexOrThrow("msg_summary"));
                i.msg_time = c.getLong(c.getColumnIndexOrThrow("msg_time"));
                i.msg_count = c.getInt(c.getColumnIndexOrThrow("msg_count"));
                i.msg_box_type = c.getInt(c.getColumnIndexOrThrow("msg_box_type"));
                i.msg_box_planes = c.getInt(c.getColumnIndexOrThrow("msg_box_planes"));
                i.notify_type = c.getInt(c.getColumnIndexOrThrow("notify_type"));
                i.is_top = c.getInt(c.getColumnIndexOrThrow("is_top"));
                i.is_delete = c.getInt(c.getColumnIndexOrThrow("is_delete"));
                i.msg_box_state = c.getInt(c.getColumnIndexOrThrow("msg_box_state"));
                i.ext_data = c.getString(c.getColumnIndexOrThrow("ext_data"));
                i.ext_data2 = c.getString(c.getColumnIndexOrThrow("ext_data2"));
                i.ext_data3 = c.getString(c.getColumnIndexOrThrow("ext_data3"));
                // ext_data4 is read as an int, unlike the other ext columns.
                i.ext_data4 = c.getInt(c.getColumnIndexOrThrow("ext_data4"));
                list.add(i);
            }
        }
        return list;
    }
}
