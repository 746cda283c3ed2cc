package com.ixrovo.modulemessage.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pingan.BaseApplication;

/**
 * The message centre's database (message.db): its boxes and the messages in them.
 */
public class MessageDatabase {

    public static final String DB_NAME = "message.db";
    private static final int DB_VERSION = 1;

    private static MessageDatabase sInstance;
    private static Context sContext;

    private final SQLiteOpenHelper mOpenHelper;
    private final MessageBoxDao mMessageBoxDao;
    private final MessageDao mMessageDao;

    private MessageDatabase(Context context) {
        mOpenHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table if not exists t_message_box (msg_box_code text primary key, msg_box_name text,"
                        + " msg_box_icon text, msg_box_jump_schema text, msg_box_event_info text, msg_summary text,"
                        + " msg_time integer, msg_count integer, msg_box_type integer, msg_box_planes integer,"
                        + " notify_type integer, is_top integer, is_delete integer, ext_data text, ext_data2 text,"
                        + " ext_data3 text, ext_data4 integer)");
                db.execSQL("create table if not exists t_message (id integer primary key autoincrement, msg_id integer,"
                        + " msg_box_code text, msg_content text, msg_summary text, push_time integer, msg_action integer,"
                        + " msg_batchNo text, is_read integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        mMessageBoxDao = new MessageBoxDao(mOpenHelper);
        mMessageDao = new MessageDao(mOpenHelper);
    }

    public static synchronized MessageDatabase getInstance() {
        Context context = BaseApplication.getAppContext();
        if (sInstance == null || sContext != context) {
            sContext = context;
            sInstance = new MessageDatabase(context);
        }
        return sInstance;
    }

    public MessageBoxDao messageBoxDao() {
        return mMessageBoxDao;
    }

    public MessageDao messageDao() {
        return mMessageDao;
    }
}
