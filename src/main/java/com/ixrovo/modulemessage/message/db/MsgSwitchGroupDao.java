/*
 * Stores push-switch settings in two tables: MsgSwitchGroup, keyed by groupID, and MsgSwitchItem,
 * keyed by switch code, whose groupID column links each switch to its group. saveGroups rewrites
 * both tables in one transaction from a full list, and updateItem upserts a single switch. Both
 * writes go through the same static writer. Reads return groups without their items, and switches
 * as a flat list that MessageSettingManager scans to decide what is on.
 */
package com.ixrovo.modulemessage.message.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrovo.modulemessage.message.model.MsgSwitchGroup;
import com.ixrovo.modulemessage.message.model.MsgSwitchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The push switch groups and their switches (tables MsgSwitchGroup and MsgSwitchItem).
 */
public class MsgSwitchGroupDao {

    /**
     * MessageDatabase's onCreate runs both statements.
     */
    static final String CREATE_GROUP = "CREATE TABLE IF NOT EXISTS `MsgSwitchGroup` (`groupID` INTEGER NOT NULL, `groupCode` TEXT,"
            + " `groupName` TEXT, `groupDesc` TEXT, `iconTfsKey` TEXT, PRIMARY KEY(`groupID`))";
    static final String CREATE_ITEM = "CREATE TABLE IF NOT EXISTS `MsgSwitchItem` (`code` TEXT NOT NULL, `groupID` INTEGER NOT NULL,"
            + " `name` TEXT, `summary` TEXT, `status` INTEGER NOT NULL, `actions` TEXT, PRIMARY KEY(`code`))";

    private final SQLiteOpenHelper mHelper;

    MsgSwitchGroupDao(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    /**
     * Replaces every group and switch with the given ones.
     */
    public void saveGroups(List<MsgSwitchGroup> groups) {
        // Both deletes and all inserts share one transaction. Without setTransactionSuccessful,
        // for instance after an exception, endTransaction rolls everything back and the previous
        // settings stay. An empty list clears both tables.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("MsgSwitchGroup", null, null);
            db.delete("MsgSwitchItem", null, null);
            for (MsgSwitchGroup g : groups) {
                ContentValues v = new ContentValues();
                v.put("groupID", g.groupID);
                v.put("groupCode", g.groupCode);
                v.put("groupName", g.groupName);
                v.put("groupDesc", g.groupDesc);
                v.put("iconTfsKey", g.iconTfsKey);
                // A plain insert returns -1 rather than throwing on a duplicate groupID, so a
                // repeated group keeps its first row while its items are still written.
                db.insert("MsgSwitchGroup", null, v);
                if (g.items != null) {
                    for (MsgSwitchItem item : g.items) {
                        // This overwrites groupID on the caller's item object, so each switch is
                        // stored under the group it arrived in. If one code appears in two groups,
                        // the later one replaces the earlier because code is the key.
                        item.groupID = g.groupID;
                        updateItem(db, item);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Runs outside any transaction. An unknown code adds a new row, and a known one is replaced.
     */
    public void updateItem(MsgSwitchItem item) {
        updateItem(mHelper.getWritableDatabase(), item);
    }

    private static void updateItem(SQLiteDatabase db, MsgSwitchItem item) {
        ContentValues v = new ContentValues();
        v.put("code", item.code);
        v.put("groupID", item.groupID);
        v.put("name", item.name);
        v.put("summary", item.summary);
        v.put("status", item.status);
        v.put("actions", item.actions);
        // REPLACE rewrites every column, so the item must carry all its fields. A null name or
        // actions overwrites the stored value.
        db.insertWithOnConflict("MsgSwitchItem", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns null for an unknown id. The returned group's items stay null.
     */
    public MsgSwitchGroup getGroupById(long groupID) {
        try (Cursor c = mHelper.getReadableDatabase().rawQuery(
                "select groupID, groupCode, groupName, groupDesc, iconTfsKey from MsgSwitchGroup where groupID = ?",
                new String[]{String.valueOf(groupID)})) {
            if (!c.moveToFirst()) {
                return null;
            }
            MsgSwitchGroup g = new MsgSwitchGroup();
            g.groupID = c.getLong(0);
            g.groupCode = c.getString(1);
            g.groupName = c.getString(2);
            g.groupDesc = c.getString(3);
            g.iconTfsKey = c.getString(4);
            return g;
        }
    }

    /**
     * Each id is looked up again through getGroupById while this cursor stays open. Groups come
     * back in ascending groupID order with items null.
     */
    public List<MsgSwitchGroup> queryGroups() {
        List<MsgSwitchGroup> list = new ArrayList<>();
        try (Cursor c = mHelper.getReadableDatabase().rawQuery(
                "select groupID from MsgSwitchGroup order by groupID", null)) {
            while (c.moveToNext()) {
                list.add(getGroupById(c.getLong(0)));
            }
        }
        return list;
    }

    /**
     * There is no ORDER BY, so the order is whatever SQLite returns.
     */
    public List<MsgSwitchItem> queryItems() {
        List<MsgSwitchItem> list = new ArrayList<>();
        try (Cursor c = mHelper.getReadableDatabase().rawQuery(
                "select code, groupID, name, summary, status, actions from MsgSwitchItem", null)) {
            while (c.moveToNext()) {
                MsgSwitchItem item = new MsgSwitchItem();
                item.code = c.getString(0);
                item.groupID = c.getLong(1);
                item.name = c.getString(2);
                item.summary = c.getString(3);
                item.status = c.getInt(4);
                item.actions = c.getString(5);
                list.add(item);
            }
        }
        return list;
    }
}
