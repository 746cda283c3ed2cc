/*
 * Holds the single process-wide handle to message.db and its DAOs. getInstance builds the instance
 * on first call, or again when the application context object differs from the one remembered.
 * When the message.db file does not yet exist, it first copies the earlier database file and
 * upgrades its tables, and only then constructs the SQLiteOpenHelper. The box, message and switch
 * DAOs are built once and share that helper, while userMessageDao builds a new DAO over it on
 * every call.
 */
package com.ixrovo.modulemessage.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pingan.BaseApplication;

/**
 * The message centre's database (message.db): its boxes, the messages in them and the push switches.
 */
public class MessageDatabase {

    /**
     * getInstance checks for this file's presence to decide whether to run the migration.
     */
    public static final String DB_NAME = "message.db";
    /** The database the earlier versions kept the messages in. */
    static final String OLD_DB_NAME = "message_db.db";
    /**
     * onUpgrade is empty, so raising this number would change no tables.
     */
    private static final int DB_VERSION = 1;

    /** The tables as the earlier versions left them, so that their data migrates (DataBaseMigrateCompatible). */
    static final String CREATE_MESSAGE_ITEM = "CREATE TABLE IF NOT EXISTS `MessageItem` (`msg_id` INTEGER NOT NULL, `msg_planes` INTEGER NOT NULL, `msg_box_code` TEXT, `msg_action` INTEGER NOT NULL,"
            + " `msg_channel` TEXT, `msg_title` TEXT, `msg_summary` TEXT, `msg_extra` TEXT, `msg_content` TEXT, `msg_template` INTEGER NOT NULL, `is_read` INTEGER NOT NULL, "
            + "`push_time` INTEGER NOT NULL, `msg_batchNo` TEXT, `msg_state` INTEGER NOT NULL, `ext_data` TEXT, "
            + "`ext_data2` TEXT, `ext_data3` INTEGER NOT NULL, `ext_data4` INTEGER NOT NULL, PRIMARY KEY(`msg_id`))";
    /**
     * The key pairs code with planes, so one box code can have one row per msg_box_planes value.
     */
    static final String CREATE_MESSAGE_BOX_ITEM = "CREATE TABLE IF NOT EXISTS `MessageBoxItem` (`msg_box_code` TEXT NOT NULL, `msg_box_planes` INTEGER NOT NULL, `msg_box_name` TEXT, `msg_box_icon` TEXT, `msg_box_jump_schema` TEXT, "
            + "`msg_box_event_info` TEXT, `msg_box_type` INTEGER NOT NULL, `msg_summary` TEXT, `msg_count` INTEGER NOT NULL, `msg_time` INTEGER NOT NULL, `is_top` INTEGER NOT NULL, `is_delete` INTEGER NOT NULL, "
            + "`notify_type` INTEGER NOT NULL, `msg_box_state` INTEGER NOT NULL, `ext_data` TEXT, "
            + "`ext_data2` TEXT, `ext_data3` INTEGER NOT NULL, `ext_data4` INTEGER NOT NULL, PRIMARY KEY(`msg_box_code`, `msg_box_planes`))";

    /**
     * Both statics are read and written only inside the synchronized getInstance.
     */
    private static MessageDatabase sInstance;
    private static Context sContext;

    private final SQLiteOpenHelper mOpenHelper;
    private final MessageBoxDao mMessageBoxDao;
    private final MessageDao mMessageDao;
    private final MsgSwitchGroupDao mMsgSwitchGroupDao;

    private MessageDatabase(Context context) {
        // onCreate runs when the helper opens a database whose version is 0. The IF NOT EXISTS
        // clauses keep it harmless on a migrated file that already holds these tables. The
        // UserMessage table is not created here.
        mOpenHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(CREATE_MESSAGE_ITEM);
                db.execSQL(CREATE_MESSAGE_BOX_ITEM);
                db.execSQL(MsgSwitchGroupDao.CREATE_GROUP);
                db.execSQL(MsgSwitchGroupDao.CREATE_ITEM);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // All three DAOs receive the same helper, so they share one connection and one database
        // file.
        mMessageBoxDao = new MessageBoxDao(mOpenHelper);
        mMessageDao = new MessageDao(mOpenHelper);
        mMsgSwitchGroupDao = new MsgSwitchGroupDao(mOpenHelper);
    }

    /**
     * Synchronized, so two threads cannot both run the migration or build two instances.
     */
    public static synchronized MessageDatabase getInstance() {
        Context context = BaseApplication.getAppContext();
        // Contexts are compared by reference. A different context object causes a new instance
        // with a new helper.
        if (sInstance == null || sContext != context) {
            sContext = context;
            // The migration runs only while message.db is absent. Once the helper has created the
            // file, this branch is never taken again.
            if (!context.getDatabasePath(DB_NAME).exists()) {
                // first start of this database: take over the earlier versions' messages
                DataBaseCopy.migrateDatabase(context, OLD_DB_NAME, DB_NAME);
                DataBaseMigrateCompatible.upgradeMessageDb(context, DB_NAME);
            }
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

    public MsgSwitchGroupDao msgSwitchGroupDao() {
        return mMsgSwitchGroupDao;
    }

    /**
     * Building a new DAO on each call is cheap because it holds only the helper reference.
     */
    public UserMessageDAO userMessageDao() {
        return new UserMessageDAO(mOpenHelper);
    }
}
