/*
 * Moves message data into the database named newDbName from two older sources. upgradeMessageDb
 * reads the version of message_db.db. For version 1 or 2 it imports records read through
 * DBManager.getDbUtils into MessageItem and MessageBoxItem, then deletes plane-2 rows; for version
 * 3 it only deletes. It then copies user_message and messagequeueitem out of papd.db with
 * copyTable, which inserts rows as text, compares counts and clears the source table on success.
 * tableExists, getDbVersion and columnExists are standalone helpers, and tableExists is also used
 * by DataBaseCopy.
 */
package com.ixrovo.modulemessage.message.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.ixrovo.modulemessage.message.model.PushMessageBoxModel;
import com.ixrovo.modulemessage.message.model.PushMessageModel;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.db.DBManager;

import java.io.File;
import java.util.List;

public class DataBaseMigrateCompatible {

    /**
     * Returns -1 only when papd.db is absent. It returns 0 otherwise, including when an exception
     * was caught and logged.
     */
    public static int upgradeMessageDb(Context targetContext, String newDbName) {
        final String oldDbName = "message_db.db";
        final String pajkDbName = "papd.db";
        final String queueTableName = "messagequeueitem";
        final String messageTableName = "user_message";
        final String queueTableSql = "CREATE TABLE IF NOT EXISTS `messagequeueitem` (`id` INTEGER NOT NULL, `message_type` " +
                "INTEGER NOT NULL, `message_id` INTEGER NOT NULL, `content` TEXT, `title` TEXT, `photo_url` TEXT," +
                " `count` INTEGER NOT NULL, `is_top` INTEGER NOT NULL, `is_delete` INTEGER NOT NULL, " +
                "`is_close_new_msg` INTEGER NOT NULL, `top_time` INTEGER NOT NULL, `del_time` INTEGER NOT NULL, " +
                "`sort_time` INTEGER NOT NULL, `extends_extras` TEXT, `extends_extras1` TEXT, `extends_extras2` TEXT, " +
                "PRIMARY KEY(`id`))";
        final String messageTableSql = "CREATE TABLE IF NOT EXISTS `user_message` (`id` INTEGER NOT NULL, " +
                "`push_time` INTEGER NOT NULL, `summary` TEXT, `content` TEXT, `content_type` INTEGER NOT NULL, " +
                "`user_id` INTEGER NOT NULL, `action_type` INTEGER NOT NULL, `target` TEXT, `message_type` INTEGER NOT NULL," +
                " `is_read` INTEGER NOT NULL, PRIMARY KEY(`id`))";
        // getDbVersion opens message_db.db with openOrCreateDatabase, so a missing file is created
        // and reports version 0, which matches none of the branches below.
        int oldDbversion = getDbVersion(targetContext, oldDbName);
        PajkLogger.log("MessageDatabase", "oldDbVersion:" + oldDbversion);
        try {
            PajkLogger.log("MessageDatabase", "start message.db不同版本升级");
            // This handle is shared by the versioned upgrades and by both table copies below.
            SQLiteDatabase messageDB = targetContext.openOrCreateDatabase(targetContext.getDatabasePath(newDbName).getAbsolutePath(), Context.MODE_PRIVATE, null);
            // Versions 1 and 2 run the same two steps. For version 3 the DELETEs need MessageItem
            // and MessageBoxItem to exist already; otherwise execSQL throws, and the catch below
            // skips the papd.db copy.
            if (oldDbversion == 1) {
                upgradeV2ToNewDb(targetContext, messageDB);
                upgradeV3ToNewDb(messageDB);
            } else if (oldDbversion == 2) {
                upgradeV2ToNewDb(targetContext, messageDB);
                upgradeV3ToNewDb(messageDB);
            } else if (oldDbversion == 3) {
                upgradeV3ToNewDb(messageDB);
            }

            // The papd.db check comes after the versioned upgrades, so those upgrades run even
            // when papd.db is absent.
            File oldDbFile = targetContext.getDatabasePath(pajkDbName);
            if (oldDbFile == null || TextUtils.isEmpty(oldDbFile.getAbsolutePath()) || !oldDbFile.exists()) {
                PajkLogger.log("MessageDatabase", "papd.db目标数据库文件不存在");
                return -1;
            }
            SQLiteDatabase oldDB = targetContext.openOrCreateDatabase(oldDbFile.getAbsolutePath(), Context.MODE_PRIVATE, null);
            PajkLogger.log("MessageDatabase", pajkDbName + " 版本号 = " + oldDB.getVersion());

            // The result of the user_message copy is not used; only the queue copy gates the
            // cleanup below.
            copyTable(messageDB, messageTableName, messageTableSql, oldDB);
            boolean isSuccess = copyTable(messageDB, queueTableName, queueTableSql, oldDB);
            // These deletes run only when the queue copy succeeded and papd.db's user_version is
            // at least 13. They remove queue rows of message types 7, 12, 1053 and 10 from the new
            // table.
            if (isSuccess && oldDB.getVersion() >= 13) {
                messageDB.execSQL(" delete from " + queueTableName + " where message_type = 7");
                messageDB.execSQL(" delete from " + queueTableName + " where message_type = 12");
                messageDB.execSQL(" delete from " + queueTableName + " where message_type = 1053");
                messageDB.execSQL(" delete from " + queueTableName + " where message_type = 10");
            }
            oldDB.close();
        } catch (Exception e){
            PajkLogger.log("MessageDatabase", "error message.db不同版本升级" + e.getMessage());
        }
        return 0;
    }

    // 把 oldDB 中的表复制到 messageDB
    private static boolean copyTable(SQLiteDatabase messageDB,String tableName,String tableSql,SQLiteDatabase oldDB){
        // Returns false when the source table is missing, when the target already has at least as
        // many rows, or when the count after copying differs from the source. Returns true
        // otherwise, and only then clears the source table.
        PajkLogger.log("MessageDatabase", "start copy 表数据:" + tableName);
        if (!tableExists(oldDB, tableName)) {
            PajkLogger.log("MessageDatabase", "papd.db未找到表" + tableName);
            return false;
        }

        // This cursor stays open across the target check below, and its count is the baseline for
        // both comparisons.
        Cursor oldDBCursor = oldDB.rawQuery("select * from " + tableName, null);
        int beforeMessageCount = oldDBCursor.getCount();

        if (tableExists(messageDB, tableName)) {
            PajkLogger.log("MessageDatabase", "新库表已经存" + tableName);
            Cursor newDbCursor =messageDB.rawQuery("select * from "+tableName, null);
            if (newDbCursor != null) {
                int newDbCount = newDbCursor.getCount();
                PajkLogger.log("MessageDatabase", "newTableCount：" + newDbCount);
                PajkLogger.log("MessageDatabase", "oldTableCount：" + beforeMessageCount);
                // Example: target 10 rows, source 10 rows, so nothing is copied and the source is
                // left intact.
                if (newDbCount >= beforeMessageCount) {
                    PajkLogger.log("MessageDatabase", "新库的表数量大于旧表，不copy，返回false, " + tableName);
                    return false;
                }
            }
        }
        // Starts true, so an empty source table skips copying and still reports success.
        boolean isSuccess = true;
        if (oldDBCursor != null) {
            int queueCount = oldDBCursor.getCount();
            if (queueCount > 0) {
                if (oldDBCursor.moveToFirst()) {
                    try{
                        // tableSql uses IF NOT EXISTS, so an existing target table is kept. A
                        // creation error is only logged, and the inserts still run.
                        messageDB.execSQL(tableSql);
                    }catch(Exception e){
                        PajkLogger.log("MessageDatabase", "error CREATE" + tableName + "table " + e.getMessage());
                    }
                    do {
                        int count = oldDBCursor.getColumnCount();// 遍历每一个字段
                        ContentValues values = new ContentValues();
                        for (int i = 0; i < count; i++) {
                            String name = oldDBCursor.getColumnName(i);
                            String value = oldDBCursor.getString(i);
                            PajkLogger.logMessage("老表中的值 " + " name=" + name + "  value=" + value);

                            if (!TextUtils.isEmpty(name)) {
                                values.put(name, value);
                            }
                        }
                        // 把每一个字段的值收集完毕成values，插入到messageDb
                        messageDB.beginTransaction();
                        try {
                            long db_id = messageDB.insert(tableName, null, values);
                            if (db_id == -1) {
                                PajkLogger.logMessage("插入失败");
                            }
                            messageDB.setTransactionSuccessful();
                        } catch (Throwable t) {
                        } finally {
                            messageDB.endTransaction();
                        }
                    } while (oldDBCursor.moveToNext());

                    // Example: source 5 rows, target had 2 rows with other ids, giving 7, which is
                    // not 5, so the copy fails and the source is kept. If those 2 rows shared ids
                    // with the source, their inserts fail and the total is 5, so the copy
                    // succeeds.
                    Cursor newCursor = messageDB.rawQuery("select * from " + tableName, null);
                    int newQueueCount = newCursor.getCount();
                    isSuccess = beforeMessageCount == newQueueCount;
                    newCursor.close();
                    oldDBCursor.close();
                }
            }
        }

        //清空老表数据
        PajkLogger.log("MessageDatabase", "copy结果："+isSuccess);
        // The source table is emptied only after a successful comparison.
        if(isSuccess){
            oldDB.execSQL("delete from "+tableName);
        }
        return isSuccess;
    }

    /**
     * V2升级：把旧库中的消息和消息盒子导入到新库
     */
    public static int upgradeV2ToNewDb(Context targetContext, SQLiteDatabase newDB) {
        // A DbException from the import is logged and swallowed, so the caller continues with the
        // next step; the return value is always 0.
        PajkLogger.log("MessageDatabase", "升级:2->new Db start:copy two tables from papd.");
        try {
            importOldData(targetContext, newDB);
        } catch (DbException e) {
            e.printStackTrace();
            PajkLogger.log("MessageDatabase", "升级:2->new Db Exception: " + e.getMessage());
        } finally {
            PajkLogger.log("MessageDatabase", "End 升级:2->new Db");
        }
        return 0;
    }


    /**
     * V3升级：删除 planes 为 2 的消息和消息盒子
     */
    public static int upgradeV3ToNewDb(SQLiteDatabase newDB) {
        PajkLogger.log("MessageDatabase", "升级:3->new Db start:delete item from C msg.");
        // Only messages on plane 2 are removed. Boxes are removed only when they are on plane 2
        // and of type 2 or 3.
        newDB.execSQL("DELETE FROM MessageItem WHERE `msg_planes` = 2");
        newDB.execSQL("DELETE FROM MessageBoxItem WHERE `msg_box_planes` = 2 AND (`msg_box_type` = 3  OR `msg_box_type` = 2)");
        return 0;
    }

    /**
     * Creates both target tables if absent and reads all legacy message and box records. It
     * inserts them with planes set to 1, then deletes every legacy record through DBManager.
     */
    private static final void importOldData(Context targetContext, SQLiteDatabase newDB) throws DbException {
        // 需要创建一下两个表
        newDB.execSQL("CREATE TABLE IF NOT EXISTS `MessageItem` (`msg_id` INTEGER NOT NULL, `msg_planes` INTEGER NOT NULL, `msg_box_code` TEXT, `msg_action` INTEGER NOT NULL," +
                " `msg_channel` TEXT, `msg_title` TEXT, `msg_summary` TEXT, `msg_extra` TEXT, `msg_content` TEXT, `msg_template` INTEGER NOT NULL, `is_read` INTEGER NOT NULL, " +
                "`push_time` INTEGER NOT NULL, `msg_batchNo` TEXT, `msg_state` INTEGER NOT NULL, `ext_data` TEXT, " +
                "`ext_data2` TEXT, `ext_data3` INTEGER NOT NULL, `ext_data4` INTEGER NOT NULL, PRIMARY KEY(`msg_id`))");

        newDB.execSQL("CREATE TABLE IF NOT EXISTS `MessageBoxItem` (`msg_box_code` TEXT NOT NULL, `msg_box_planes` INTEGER NOT NULL, `msg_box_name` TEXT, `msg_box_icon` TEXT, `msg_box_jump_schema` TEXT, " +
                "`msg_box_event_info` TEXT, `msg_box_type` INTEGER NOT NULL, `msg_summary` TEXT, `msg_count` INTEGER NOT NULL, `msg_time` INTEGER NOT NULL, `is_top` INTEGER NOT NULL, `is_delete` INTEGER NOT NULL, " +
                "`notify_type` INTEGER NOT NULL, `msg_box_state` INTEGER NOT NULL, `ext_data` TEXT, " +
                "`ext_data2` TEXT, `ext_data3` INTEGER NOT NULL, `ext_data4` INTEGER NOT NULL, PRIMARY KEY(`msg_box_code`, `msg_box_planes`))");
        PajkLogger.log("MessageDatabase", "importOldData");
        List<PushMessageModel> msgList = DBManager.getDbUtils(targetContext).findAll(Selector.from(PushMessageModel.class));
        List<PushMessageBoxModel> boxList = DBManager.getDbUtils(targetContext).findAll(Selector.from(PushMessageBoxModel.class));
        // If either list is null the method returns before inserting anything, and the legacy
        // records are kept.
        if (boxList == null || msgList == null) {
            return;
        }
        for (PushMessageModel msgModel : msgList) {
            // Null entries and entries without a box code are skipped.
            if (msgModel == null || TextUtils.isEmpty(msgModel.msg_box_code)) {
                continue;
            }

            try {
                ContentValues cv = new ContentValues();
                cv.put("msg_id", msgModel.msg_id);
                // Imported messages always get planes 1, so the plane-2 delete in upgradeV3ToNewDb
                // does not touch them.
                cv.put("msg_planes", 1);

                cv.put("msg_box_code", msgModel.msg_box_code);
                cv.put("msg_action", msgModel.msg_action);
                cv.put("msg_channel", msgModel.msg_channel);
                cv.put("msg_title", msgModel.msg_title);
                cv.put("msg_summary", msgModel.msg_summary);
                cv.put("msg_extra", msgModel.msg_extra);
                cv.put("msg_content", msgModel.msg_content);
                cv.put("msg_template", msgModel.msg_template);
                cv.put("is_read", msgModel.is_read);
                cv.put("push_time", msgModel.push_time);
                cv.put("msg_batchNo", msgModel.msg_batchNo);
                cv.put("msg_state", msgModel.msg_state);
                cv.put("ext_data", msgModel.ext_data);
                cv.put("ext_data2", msgModel.ext_data2);
                cv.put("ext_data3", msgModel.ext_data3);
                cv.put("ext_data4", msgModel.ext_data4);
                // insert returns -1 instead of throwing on a duplicate msg_id; the catch covers
                // other failures while building or inserting the row.
                newDB.insert("MessageItem", null, cv);
            } catch (Exception e) {
            }

        }

        for (PushMessageBoxModel boxModel : boxList) {
            if (boxModel == null || TextUtils.isEmpty(boxModel.msg_box_code)) {
                continue;
            }
            try {
                ContentValues cv = new ContentValues();

                // 去掉旧的盒子编码前缀
                String key = boxModel.msg_box_code;
                // Example: a type-1 code "DCMsg_abc" becomes "abc". Type 2 drops "CSMsg_", and
                // other types keep the code unchanged. replace removes every occurrence of the
                // prefix, not only a leading one.
                if (boxModel.msg_box_type == 1) {
                    key = boxModel.msg_box_code.replace("DCMsg_", "");
                } else if (boxModel.msg_box_type == 2) {
                    key = boxModel.msg_box_code.replace("CSMsg_", "");
                }
                cv.put("msg_box_code", key);
                // The primary key is (msg_box_code, msg_box_planes), so two legacy boxes whose
                // codes reduce to the same key collide, and the second insert returns -1.
                cv.put("msg_box_planes", 1);

                cv.put("msg_box_name", boxModel.msg_box_name);
                cv.put("msg_box_icon", boxModel.msg_box_icon);
                cv.put("msg_box_jump_schema", boxModel.msg_box_jump_schema);
                cv.put("msg_summary", boxModel.msg_summary);
                cv.put("msg_box_event_info", boxModel.msg_box_event_info);
                cv.put("msg_box_type", boxModel.msg_box_type);
                cv.put("msg_summary", boxModel.msg_summary);
                cv.put("msg_count", boxModel.msg_count);
                cv.put("msg_time", boxModel.msg_time);
                cv.put("is_top", boxModel.is_top);
                cv.put("is_delete", boxModel.is_delete);
                cv.put("notify_type", boxModel.notify_type);
                cv.put("msg_box_state", boxModel.msg_box_state);
                cv.put("ext_data", boxModel.ext_data);
                cv.put("ext_data2", boxModel.ext_data2);
                cv.put("ext_data3", boxModel.ext_data3);
                cv.put("ext_data4", boxModel.ext_data4);
                newDB.insert("MessageBoxItem", null, cv);
            } catch (Exception e) {
            }
        }
        // Legacy records are deleted once both loops finish, whether or not every insert
        // succeeded.
        DBManager.getDbUtils(targetContext).deleteAll(PushMessageModel.class);
        DBManager.getDbUtils(targetContext).deleteAll(PushMessageBoxModel.class);
    }
    

    /**
     * The name is passed as a bound parameter. An empty name returns false, and a query error is
     * logged and also returns false.
     */
    public static boolean tableExists(SQLiteDatabase newDb, String name) {
        Cursor c = null;
        boolean isTableExist = false;
        if (TextUtils.isEmpty(name)) {
            return false;
        } else {
            try {
                c = newDb.rawQuery("select count(*) from sqlite_master where type ='table' and tbl_name = ? ", new String[]{name});
                if (c.moveToNext()) {
                    if (c.getInt(0) > 0) {
                        isTableExist = true;
                    }
                }
            } catch (Exception e) {
                PajkLogger.log("MessageDatabase","查询表是否存在，失败！");
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return isTableExist;
    }

    /**
     * Returns -1 for an empty name. Otherwise it returns the file's user_version; a file that did
     * not exist is created here and reports 0.
     */
    public static int getDbVersion(Context targetContext, String oldDbName) {
        if (TextUtils.isEmpty(oldDbName)) {
            return -1;
        }
        SQLiteDatabase oldDb = targetContext.openOrCreateDatabase(targetContext.getDatabasePath(oldDbName).getAbsolutePath(), Context.MODE_PRIVATE, null);
        int version = oldDb.getVersion();
        if (oldDb.isOpen()) {
            oldDb.close();
        }
        return version;
    }

    /**
     * 判断db中，某个column是否存在
     */
    public static boolean columnExists(SupportSQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        boolean exists = false;
        try {
            StringBuilder sb = new StringBuilder(128);
            // LIMIT 0 returns no rows, but the cursor still carries the column names.
            // getColumnIndex gives -1 for an absent column, and any failure, such as a missing
            // table, leaves the result false.
            sb.append("SELECT * FROM ").append(tableName).append(" LIMIT 0");
            cursor = db.query(sb.toString());
            if (cursor != null) {
                exists = cursor.getColumnIndex(columnName) != -1;
            }
        } catch (Exception ignore) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return exists;
    }
}
