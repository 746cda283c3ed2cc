/*
 * Copies every user table of one SQLite database file into another and then empties the source.
 * migrateDatabase reads each table's CREATE text from the old file through getTableSchemas,
 * recreates the table in the new file with IF NOT EXISTS, and inserts the rows one at a time with
 * every value read as a string. verifyTableCopy runs before the copy, to see whether the work is
 * already done, and again after it to confirm the row counts. It uses
 * DataBaseMigrateCompatible.tableExists to check the target side.
 */
package com.ixrovo.modulemessage.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixrovo.support.logger.PajkLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds only static helpers and no state; each call opens its own database handles.
 */
public class DataBaseCopy {

    /**
     * 把老库的数据导入到新库中，以老库的表为准。
     */

    public static boolean migrateDatabase(Context targetContext, String oldDbName, String newDbName) {
        // Returns false for a null context or an empty name, when the new database already held
        // every old table, or when the final check fails. Returns true when there is nothing to
        // migrate (no old file, or no user tables) and after a verified copy.
        if (targetContext == null) {
            PajkLogger.log("DataBaseCopy", "消息模块");
            return false;
        }

        if (TextUtils.isEmpty(oldDbName) || TextUtils.isEmpty(newDbName)) {
            return false;
        }

        PajkLogger.log("DataBaseCopy", "当前线程 - " + Thread.currentThread().getName());

        // getDatabasePath resolves the name inside the app's databases directory; the checks below
        // treat an unusable path as nothing to migrate.
        File oldDbFile = targetContext.getDatabasePath(oldDbName);
        if (oldDbFile == null) {
            return true;
        }

        if (TextUtils.isEmpty(oldDbFile.getAbsolutePath())) {
            PajkLogger.log("DataBaseCopy", "没有找到目标数据库");
            return true;
        }

        // A missing old file counts as success, so calls made after the old file has been removed
        // return true.
        if (!oldDbFile.exists()) {
            PajkLogger.log("DataBaseCopy", "目标数据库文件不存在");
            return true;
        }

        // The exists check above means this opens the real file rather than creating an empty one.
        SQLiteDatabase oldDB = targetContext.openOrCreateDatabase(oldDbFile.getAbsolutePath(), Context.MODE_PRIVATE, null);
        PajkLogger.log("DataBaseCopy", oldDbName + " 版本号 = " + oldDB.getVersion());

        // getTableSchemas drops android_metadata and room_master_table, so a file holding only
        // those counts as empty and is deleted.
        HashMap<String, String> oldTableSchemas = getTableSchemas(oldDB);
        if (oldTableSchemas == null || (oldTableSchemas != null && oldTableSchemas.size() == 0)) {
            PajkLogger.logMessage(oldDbName + "数据库中没有任何表");
            // 关闭老库，删除老库
            oldDB.close();
            targetContext.deleteDatabase(oldDbName);
            return true;
        }

        // openOrCreateDatabase creates the new file if it is absent.
        SQLiteDatabase newDB = targetContext.openOrCreateDatabase(targetContext.getDatabasePath(newDbName).getAbsolutePath(),
                Context.MODE_PRIVATE, null);

        //检查复制是否已经做过
        boolean hasCopied = verifyTableCopy(oldDB, newDB);
        // The check passes when each old table exists in the new database with an equal row count,
        // or is empty. Example: a previous call copied and cleared the old rows, so every old
        // count is now 0 and this branch deletes the old file.
        if (hasCopied) {
            // 关闭老库，删除老库
            oldDB.close();
            targetContext.deleteDatabase(oldDbName);
            PajkLogger.log("DataBaseCopy", newDbName + " 已经包含了 " + oldDbName + " 数据库中的所有表");
            return false;
        }
        // 先在新库中建表，再逐行导入数据
        Iterator<Map.Entry<String, String>> it = oldTableSchemas.entrySet().iterator();
        // HashMap iteration has no fixed order, so tables are created and filled in arbitrary
        // order.
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String oldTableName = entry.getKey();
            String oldTableSchema = entry.getValue();
            PajkLogger.log("DataBaseCopy", oldTableName + "\n" + oldTableSchema);
            // sqlite_master keeps the original CREATE text, and adding IF NOT EXISTS turns it into
            // a no-op when the table already exists in the new database. The replace only matches
            // the exact uppercase "CREATE TABLE".
            oldTableSchema = oldTableSchema.replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS");
            newDB.execSQL(oldTableSchema);
            // The table name is concatenated unquoted into the query.
            Cursor oldDBCursor = oldDB.rawQuery("select * from " + oldTableName, null);

            if (oldDBCursor != null) {
                if (oldDBCursor.getCount() > 0) {
                    if (oldDBCursor.moveToFirst()) {
                        do {
                            // 遍历每一个字段

                            int count = oldDBCursor.getColumnCount();
                            ContentValues values = new ContentValues();
                            for (int i = 0; i < count; i++) {
                                String name = oldDBCursor.getColumnName(i);
                                // Every column is read with getString, so values are inserted as
                                // text or null and the new table's column affinity decides the
                                // stored type.
                                String value = oldDBCursor.getString(i);
                                PajkLogger.log("DataBaseCopy", "老表中的值 " + " name=" + name + "  value=" + value);

                                // Columns with an empty name are skipped instead of being put into
                                // the row.
                                if (!TextUtils.isEmpty(name)) {
                                    values.put(name, value);
                                }
                            }
                            // 把每一个字段的值收集完毕成values，插入到新库
                            newDB.beginTransaction();
                            try {
                                long db_id = newDB.insert(oldTableName, null, values);
                                if (db_id == -1) {
                                    PajkLogger.log("DataBaseCopy", "插入失败");
                                }
                                newDB.setTransactionSuccessful();
                            } catch (Throwable t) {
                            } finally {
                                newDB.endTransaction();
                            }
                        } while (oldDBCursor.moveToNext());
                    }
                }
                oldDBCursor.close();
            }
        }

        //检查最终数据
        boolean verifyResult = verifyTableCopy(oldDB, newDB);
        // Old rows are deleted only when every table's count matches. The old file stays, and the
        // next call takes the hasCopied branch because every old count is 0.
        if (verifyResult) {
            //删除老表内容
            Iterator<Map.Entry<String, String>> delIt = oldTableSchemas.entrySet().iterator();
            while (delIt.hasNext()) {
                Map.Entry<String, String> entry = delIt.next();
                // "delete from" empties the table but keeps its definition in the old file.
                oldDB.execSQL("delete from " + entry.getKey());
            }
            PajkLogger.log("DataBaseCopy", "delete all old table success!");
        }

        // 关闭老库
        oldDB.close();

        // The result is the outcome of the final row-count check.
        return verifyResult;
    }

    /**
     * 对比两个库的数据条数，指定表，判断老库中的数据是否全部都在新库中
     */
    private static boolean verifyTableCopy(SQLiteDatabase oldDB, SQLiteDatabase newDB) {
        // These hold the counts of the table currently being compared. The old tables are re-read
        // from oldDB rather than taken from the caller's map.
        int oldDBTableCount = 0;
        int newDBTableCount = 0;
        HashMap<String, String> oldTableSchemas = getTableSchemas(oldDB);
        Iterator<Map.Entry<String, String>> it = oldTableSchemas.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String oldTableName = entry.getKey();

            Cursor oldTableCursor = oldDB.rawQuery("select * from " + oldTableName, null);
            if (oldTableCursor != null) {
                oldDBTableCount = oldTableCursor.getCount();
                oldTableCursor.close();
            }

            // 判断老表的rows与新版本是否一致
            if (!DataBaseMigrateCompatible.tableExists(newDB, oldTableName)) {
                // A single old table missing from the new database fails the whole check.
                return false;
            }

            Cursor newTableCursor = newDB.rawQuery("select * from " + oldTableName, null);
            if (newTableCursor != null) {
                newDBTableCount = newTableCursor.getCount();
                newTableCursor.close();
            }

            // An empty old table passes whatever the new count is; otherwise the counts must be
            // equal. For example, old 5 and new 7 fails.
            if (oldDBTableCount != newDBTableCount && oldDBTableCount != 0) {
                PajkLogger.log("DataBaseCopy", oldTableName + " oldTable=" + oldDBTableCount + "  newTable=" + newDBTableCount);
                return false;
            }
        }
        // Also reached when the old database has no user tables, so an empty source verifies as
        // copied.
        return true;
    }


    /**
     * DataBase 中所有表的结构（表名 -> 建表语句），忽略内部表。
     * */
    public static HashMap<String, String> getTableSchemas(SQLiteDatabase oldDB) {
        // Maps table name to CREATE text. The map is never null and is empty when no user tables
        // are found.
        HashMap<String, String> tableSchemas = new HashMap<String, String>();
        // 忽略的内部表名
        final String[] ignoreNames = {"android_metadata", "room_master_table"};
        // 找到所有表的Schema语句
        Cursor cursor = oldDB.rawQuery("select * from sqlite_master where type = 'table'", null);
        if (cursor != null) {
            int oldDBTableCount = cursor.getCount();
            PajkLogger.log("DataBaseCopy", "-----总共有 （" + oldDBTableCount + "） 张表");

            if (oldDBTableCount > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        int count = cursor.getColumnCount();
                        String tmpName = null;
                        String tmpSchema = null;
                        // Columns are located by name ("tbl_name", "sql") rather than by position
                        // in the sqlite_master row.
                        for (int i = 0; i < count; i++) {
                            String name = cursor.getColumnName(i);
                            String value = cursor.getString(i);
                            if (TextUtils.equals("tbl_name", name)) {
                                boolean ignore = false;
                                for (int j = 0; j < ignoreNames.length; j++) {
                                    if (TextUtils.equals(value, ignoreNames[j])) {
                                        ignore = true;
                                        break;
                                    }
                                }

                                // An ignored name leaves tmpName null, so the check below drops
                                // the whole row.
                                if (!ignore) {
                                    tmpName = value;
                                }
                            }
                            if (TextUtils.equals("sql", name)) {
                                if (!TextUtils.isEmpty(value)) {
                                    tmpSchema = value;
                                }
                            }
                        }
                        // A table is kept only when both a name and non-empty CREATE text were
                        // found.
                        if (!TextUtils.isEmpty(tmpName) && !TextUtils.isEmpty(tmpSchema)) {
                            tableSchemas.put(tmpName, tmpSchema);
                            PajkLogger.log("DataBaseCopy", tmpName);
                        }
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        return tableSchemas;
    }

}
