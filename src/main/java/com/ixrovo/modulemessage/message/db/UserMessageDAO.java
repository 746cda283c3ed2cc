/*
 * Keeps the user's service messages in the UserMessage table of message.db. MessageDatabase's
 * onCreate does not make this table, so every method goes through db(), which creates it if absent
 * before returning the writable database. saveMessage upserts by the message's own id,
 * queryMessages pages rows newest first, and markAsRead marks a whole category read.
 */
package com.ixrovo.modulemessage.message.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrovo.modulemessage.message.model.UserMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's service messages (table UserMessage), newest first.
 */
public class UserMessageDAO {

    /**
     * The id column is AUTOINCREMENT, but saveMessage always supplies the id explicitly.
     */
    static final String CREATE_USER_MESSAGE = "CREATE TABLE IF NOT EXISTS `UserMessage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "`category` INTEGER NOT NULL, `action_type` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `target` TEXT, "
            + "`time` INTEGER NOT NULL, `is_read` INTEGER NOT NULL)";

    private final SQLiteOpenHelper mHelper;

    UserMessageDAO(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    /**
     * The CREATE statement runs on every call. IF NOT EXISTS makes repeats no-ops, so the methods
     * work on a message.db created before this table existed.
     */
    private SQLiteDatabase db() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.execSQL(CREATE_USER_MESSAGE);
        return db;
    }

    /** One page (from 0) of the messages, newest first. */
    public List<UserMessage> queryMessages(int pageSize, int pageIndex) {
        List<UserMessage> list = new ArrayList<>();
        // Rows with equal time are ordered by id descending, so ties keep one order across pages.
        // The offset is pageIndex * pageSize; pageIndex 1 with pageSize 15 returns rows 16 to 30.
        Cursor c = db().rawQuery("select * from UserMessage order by time desc, id desc limit ? offset ?",
                new String[]{String.valueOf(pageSize), String.valueOf(pageIndex * pageSize)});
        try {
            while (c.moveToNext()) {
                UserMessage m = new UserMessage();
                m.id = c.getLong(c.getColumnIndexOrThrow("id"));
                m.category = c.getInt(c.getColumnIndexOrThrow("category"));
                m.actionType = c.getInt(c.getColumnIndexOrThrow("action_type"));
                m.title = c.getString(c.getColumnIndexOrThrow("title"));
                m.content = c.getString(c.getColumnIndexOrThrow("content"));
                m.target = c.getString(c.getColumnIndexOrThrow("target"));
                m.time = c.getLong(c.getColumnIndexOrThrow("time"));
                m.isRead = c.getInt(c.getColumnIndexOrThrow("is_read"));
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Marks every message of the category read. */
    public void markAsRead(int category) {
        ContentValues v = new ContentValues();
        v.put("is_read", 1);
        db().update("UserMessage", v, "category = ?", new String[]{String.valueOf(category)});
    }

    /** Keeps a message under its own id (the server's): a message fetched again replaces its row, read state kept. */
    public void saveMessage(UserMessage m) {
        // The update runs first and the insert only when no row matched. The update's values leave
        // out id and is_read, so a stored row keeps its read state. For example, message 7 stored
        // as read and saved again with isRead 0 stays read, while a new id is inserted with
        // m.isRead.
        SQLiteDatabase db = db();
        ContentValues v = new ContentValues();
        v.put("category", m.category);
        v.put("action_type", m.actionType);
        v.put("title", m.title);
        v.put("content", m.content);
        v.put("target", m.target);
        v.put("time", m.time);
        if (db.update("UserMessage", v, "id = ?", new String[]{String.valueOf(m.id)}) == 0) {
            // id and is_read are added only after the update, so the update cannot change them.
            v.put("id", m.id);
            v.put("is_read", m.isRead);
            db.insert("UserMessage", null, v);
        }
    }
}
