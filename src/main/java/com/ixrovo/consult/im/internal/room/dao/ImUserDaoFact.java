/*
 * Reads and writes chat partner rows in im_user through the owning RoomDatabase's open helper,
 * with one row per uId.
 */
package com.ixrovo.consult.im.internal.room.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrovo.consult.im.internal.room.RoomDatabase;
import com.ixrovo.consult.im.internal.room.entity.UserBasicInfo;

/**
 * The chat partners kept on the phone (table im_user).
 */
public class ImUserDaoFact {

    private final RoomDatabase mDatabase;

    public ImUserDaoFact(RoomDatabase database) {
        mDatabase = database;
    }

    public UserBasicInfo getLocalImUser(long uId) {
        // The id is bound as a query argument, and try-with-resources closes the cursor on every
        // path. Because uId is the primary key, at most one row matches.
        try (Cursor c = mDatabase.getOpenHelper().getReadableDatabase().rawQuery(
                "select uId, nickName, userIconUrl from im_user where uId = ?", new String[]{String.valueOf(uId)})) {
            // A user with no stored row gives null.
            if (!c.moveToFirst()) {
                return null;
            }
            UserBasicInfo info = new UserBasicInfo();
            info.uId = c.getLong(0);
            info.nickName = c.getString(1);
            info.userIconUrl = c.getString(2);
            return info;
        }
    }

    public void updateOrInsertLocalImUser(UserBasicInfo info) {
        ContentValues values = new ContentValues();
        values.put("uId", info.uId);
        values.put("nickName", info.nickName);
        values.put("userIconUrl", info.userIconUrl);
        // Replacing on conflict makes this an upsert: an existing uId gets its name and icon
        // overwritten, and a new uId is inserted.
        mDatabase.getOpenHelper().getWritableDatabase().insertWithOnConflict("im_user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
