/*
 * Maps ImMessage objects to and from msg_im rows through the owning RoomDatabase's open helper.
 * Writes replace any row that has the same msgId. Reads turn each cursor row into a new ImMessage
 * using the column positions in COLUMNS. getMessages is a fixed use of the general query method.
 */
package com.ixrovo.consult.im.internal.room.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrovo.consult.im.internal.room.RoomDatabase;
import com.ixrovo.consult.im.msg.ImMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat messages kept on the phone (table msg_im), one row per message id.
 */
public class MessageImDaoFact {

    /**
     * query reads columns by position, so this order must match its getX indices. msgSubType is
     * neither written here nor read back.
     */
    private static final String COLUMNS = "msgId, chatId, fromId, toId, msgType, msgText, feature, sendTime, actionType, fromType, nickName, userIconUrl, personId";

    private final RoomDatabase mDatabase;

    public MessageImDaoFact(RoomDatabase database) {
        mDatabase = database;
    }

    public void insertOrReplace(ImMessage m) {
        // Every stored column is set, so a replaced row holds only this message's values and none
        // of the old row's.
        ContentValues v = new ContentValues();
        v.put("msgId", m.msgId);
        v.put("chatId", m.chatId);
        v.put("fromId", m.fromId);
        v.put("toId", m.toId);
        v.put("msgType", m.msgType);
        v.put("msgText", m.msgText);
        v.put("feature", m.feature);
        v.put("sendTime", m.sendTime);
        v.put("actionType", m.actionType);
        v.put("fromType", m.fromType);
        v.put("nickName", m.nickName);
        v.put("userIconUrl", m.userIconUrl);
        v.put("personId", m.personId);
        mDatabase.getOpenHelper().getWritableDatabase().insertWithOnConflict("msg_im", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Deletes the message with that id; whether there was one. */
    public boolean deleteByMsgId(long msgId) {
        // delete returns the number of affected rows, so 0 means no message had that id.
        return mDatabase.getOpenHelper().getWritableDatabase().delete("msg_im", "msgId = ?", new String[]{String.valueOf(msgId)}) > 0;
    }

    /**
     * The messages of one chat, newest first.
     */
    public List<ImMessage> getMessages(long chatId) {
        // A limit of 0 means no limit clause, so all of the chat's messages come back.
        return query("chatId = ?", new String[]{String.valueOf(chatId)}, "msgId desc", 0);
    }

    /**
     * The messages that match the selection (its values as parameters), in the given order; at most
     * limit of them when limit is above 0.
     */
    public List<ImMessage> query(String selection, String[] args, String orderBy, int limit) {
        List<ImMessage> list = new ArrayList<>();
        // selection and orderBy are inserted into the SQL text as given, and only the values in
        // args are bound, one for each ? in selection. For example, limit 20 appends " limit 20".
        try (Cursor c = mDatabase.getOpenHelper().getReadableDatabase().rawQuery(
                "select " + COLUMNS + " from msg_im where " + selection + " order by " + orderBy
                        + (limit > 0 ? " limit " + limit : ""), args)) {
            // No matching rows gives an empty list, never null.
            while (c.moveToNext()) {
                ImMessage m = new ImMessage();
                m.msgId = c.getLong(0);
                m.chatId = c.getLong(1);
                m.fromId = c.getLong(2);
                m.toId = c.getLong(3);
                m.msgType = c.getInt(4);
                m.msgText = c.getString(5);
                m.feature = c.getString(6);
                m.sendTime = c.getLong(7);
                m.actionType = c.getInt(8);
                m.fromType = c.getInt(9);
                m.nickName = c.getString(10);
                m.userIconUrl = c.getString(11);
                m.personId = c.getLong(12);
                list.add(m);
            }
        }
        return list;
    }
}
