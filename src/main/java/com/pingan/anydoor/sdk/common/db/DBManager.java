/*
 * Keeps one shared database entry point for the SDK, built on a DBPluginHelper that is created
 * together with the singleton under a class lock. getInstance creates it lazily from the SDK
 * context if initializeInstance was not called first. Writes run inside explicit transactions, and
 * failures are logged rather than thrown. As a result, callers only see -1, a null cursor, or
 * nothing at all when something goes wrong.
 */
package com.pingan.anydoor.sdk.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;

import java.util.Iterator;
import java.util.List;

public class DBManager {
    private static final String TAG = "DBManager";
    /**
     * Static and assigned only in initializeInstance, so every instance method depends on that
     * call having run first.
     */
    private static DBPluginHelper mDatabaseHelper;
    /**
     * Volatile so the unlocked null check in getInstance sees a fully published instance written
     * by another thread.
     */
    private volatile static DBManager instance;

    public static void initializeInstance(Context context) {
        // Only the first caller builds the singleton and helper; a later call with a different
        // context keeps the first helper.
        synchronized (DBManager.class) {
            if (instance == null) {
                instance = new DBManager();
                mDatabaseHelper = new DBPluginHelper(context);
            }
        }
    }

    public static DBManager getInstance() {
        // Racing threads may both pass this check, but initializeInstance re-checks under the
        // lock, so only one instance is made.
        if (instance == null) {
            initializeInstance(PAAnydoorInternal.getInstance().getContext());
        }
        return instance;
    }

    /**
     * 插入一批
     */
    public void saveValArrToDB(List<ContentValues> valList, String table) {
        // Replaces the whole table: the delete and all inserts share one transaction, so a thrown
        // error rolls back to the old rows. A null or empty list simply empties the table.
        SQLiteDatabase sqldb = null;

        try {
            sqldb = mDatabaseHelper.getWritableDatabase();
            sqldb.beginTransaction();
            sqldb.execSQL("delete from " + table);
            if (valList != null && valList.size() > 0) {
                Iterator<ContentValues> iterator = valList.iterator();

                while (iterator.hasNext()) {
                    ContentValues values = iterator.next();
                    // insert returns -1 instead of throwing on a constraint error, so such a row
                    // is skipped while the rest still commit.
                    sqldb.insert(table, null, values);
                }
            }

            sqldb.setTransactionSuccessful();
        } catch (Throwable error) {
            Logger.i(TAG, "saveValArrToDB error : " + error.toString());
        } finally {
            // inTransaction is only true if beginTransaction succeeded; endTransaction then
            // commits if marked successful, otherwise rolls back.
            if (sqldb != null && sqldb.inTransaction()) {
                try {
                    sqldb.endTransaction();
                    // VACUUM cannot run inside a transaction, so it follows endTransaction; it
                    // rebuilds the file to reclaim space freed by the delete and needs free disk
                    // space.
                    sqldb.execSQL("VACUUM");
                } catch (SQLiteFullException e) {
                    mDatabaseHelper.showToast();
                    Logger.e(TAG, "saveValArrToDB error : " + e.toString());
                } catch (Exception e1) {
                    Logger.e(TAG, "saveValArrToDB error : " + e1.toString());
                }
            }

        }
    }

    public Cursor rawQuery(String sql) {
        return this.rawQuery(sql, null);
    }

    /**
     * Returns a cursor already moved to its first row, or null for empty SQL, an empty result or a
     * failed query; the caller must close any non-null cursor.
     */
    private Cursor rawQuery(String sql, String[] args) {
        if(TextUtils.isEmpty(sql)) {
            return null;
        } else {
            Cursor cursor = null;

            try {
                cursor = mDatabaseHelper.getWritableDatabase().rawQuery(sql, args);
                // getCount forces the query to run, so empty results are closed here and never
                // reach the caller.
                if(cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                } else {
                    if(cursor != null) {
                        cursor.close();
                    }

                    cursor = null;
                }
            } catch (Throwable error) {
                Logger.i(TAG, "rawQuery error : " + error.toString());
            }

            return cursor;
        }
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // All four arguments must be non-null, so an update without a where clause is refused and
        // returns -1.
        if(table != null && values != null && whereClause != null && whereArgs != null) {
            SQLiteDatabase sqldb = null;
            int count = -1;

            try {
                sqldb = mDatabaseHelper.getWritableDatabase();
                sqldb.beginTransaction();
                count = sqldb.update(table, values, whereClause, whereArgs);
                sqldb.setTransactionSuccessful();
                // The finally block still runs before this return, and its endTransaction commits
                // because the transaction was marked successful.
                return count;
            } catch (Throwable error) {
                Logger.i(TAG, "update error : " + error.toString());
            } finally {
                if(sqldb != null && sqldb.inTransaction()) {
                    sqldb.endTransaction();
                }

            }

            return count;
        } else {
            return -1;
        }
    }

    /**
     * Runs one statement in its own transaction; empty SQL is ignored, and errors are only logged,
     * so the caller cannot tell success from failure.
     */
    public void execSQL(String sql) {
        if(TextUtils.isEmpty(sql)) {
            return;
        }

        SQLiteDatabase sqldb = null;
        try {
            sqldb = mDatabaseHelper.getWritableDatabase();
            sqldb.beginTransaction();
            sqldb.execSQL(sql);
            sqldb.setTransactionSuccessful();
        } catch (Throwable error) {
            Logger.i(TAG, "execSql error : " + error.toString());
        } finally {
            if (sqldb != null && sqldb.inTransaction()) {
                sqldb.endTransaction();
            }

        }

    }
}
