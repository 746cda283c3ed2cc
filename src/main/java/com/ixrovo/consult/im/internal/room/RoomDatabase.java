/*
 * Keeps one static instance bound to the current user and app context, and rebuilds it with a new
 * SQLiteOpenHelper and new DAO objects whenever either of them changes. The static DAO getters go
 * through get() on every call, so after a user switch they reach that user's file. Tables are
 * created in onCreate the first time a user's file is opened.
 */
package com.ixrovo.consult.im.internal.room;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrovo.consult.im.ConsultImClient;
import com.ixrovo.consult.im.internal.room.dao.ImUserDaoFact;
import com.ixrovo.consult.im.internal.room.dao.MessageImDaoFact;
import com.ixrovo.im.core.xmpp.conn.ApplicationWrapper;

/**
 * The consult IM's database on the phone, one per user ("u<userId>.msg"): chat partners and chat
 * messages.
 */
public class RoomDatabase {

    /**
     * Passed to SQLiteOpenHelper. onCreate runs only for a new file, so an existing file at a
     * higher version reaches only onUpgrade, which alters nothing.
     */
    private static final int DB_VERSION = 1;

    private static RoomDatabase sInstance;
    private static long sUserId;
    private static Context sContext;

    private final SQLiteOpenHelper mOpenHelper;
    private final ImUserDaoFact mImUserDaoFact;
    private final MessageImDaoFact mMessageImDaoFact;

    private RoomDatabase(Context context, long userId) {
        // One file per user: for example, userId 42 opens u42.msg. The file is opened only when a
        // DAO first asks for a readable or writable database.
        mOpenHelper = new SQLiteOpenHelper(context, String.format("u%d.msg", userId), null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table if not exists im_user (uId integer primary key, nickName text, userIconUrl text)");
                db.execSQL("create table if not exists msg_im (msgId integer primary key, chatId integer, fromId integer, toId integer,"
                        + " msgType integer, msgText text, feature text, sendTime integer, actionType integer, fromType integer,"
                        + " nickName text, userIconUrl text, personId integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        mImUserDaoFact = new ImUserDaoFact(this);
        mMessageImDaoFact = new MessageImDaoFact(this);
    }

    public static synchronized RoomDatabase get() {
        long userId = ConsultImClient.get().getUserInfoProvider().userId();
        // The context is compared by identity. A new user or a new context replaces the instance,
        // and the DAOs taken from the old instance keep pointing at the old helper.
        if (sInstance == null || sUserId != userId || sContext != ApplicationWrapper.getAppContext()) {
            sContext = ApplicationWrapper.getAppContext();
            sInstance = new RoomDatabase(sContext, userId);
            sUserId = userId;
        }
        return sInstance;
    }

    public SQLiteOpenHelper getOpenHelper() {
        return mOpenHelper;
    }

    /**
     * Goes through get() every time, so the DAO always belongs to the current user's database.
     */
    public static ImUserDaoFact getImUserDaoFact() {
        return get().mImUserDaoFact;
    }

    public static MessageImDaoFact getMessageImDaoFact() {
        return get().mMessageImDaoFact;
    }
}
