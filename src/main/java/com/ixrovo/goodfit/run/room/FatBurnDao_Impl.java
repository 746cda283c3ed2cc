/*
 * Implements FatBurnDao against a RoomDatabase by spelling out the SQL, the parameter bindings and
 * the cursor mapping for running_fatburn. The constructor prepares a reusable insert adapter and a
 * shared delete statement. The insert and delete methods each wrap their work in a transaction,
 * while the lookup runs a pooled query and reads at most the first row. Every statement binds a
 * null running_id as SQL NULL, and because running_id = NULL is never true in SQL, a null id
 * matches no row.
 */
package com.ixrovo.goodfit.run.room;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.ixrovo.goodfit.run.room.model.FatBurnData;

@SuppressWarnings({"unchecked", "deprecation"})
public class FatBurnDao_Impl implements FatBurnDao {
    private final RoomDatabase __db;
    // Compiles the INSERT OR REPLACE once and binds each entity into it; either column is written
    // as NULL when its field is null.
    private final EntityInsertionAdapter __insertionAdapterOfFatBurnData;
    private final SharedSQLiteStatement __preparedStmtOfDeleteFatBurnByRunningId;

    public FatBurnDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFatBurnData = new EntityInsertionAdapter<FatBurnData>(__db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `running_fatburn`(`running_id`,`fatburn_json`) VALUES (?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, FatBurnData value) {
                if(value.runningId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1,value.runningId);
                }

                if(value.fatBurnJson == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2,value.fatBurnJson);
                }
            }
        };
        // One compiled DELETE shared across calls; each acquire must be paired with a release so
        // the statement can be reused.
        this.__preparedStmtOfDeleteFatBurnByRunningId = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String query = "DELETE FROM running_fatburn WHERE running_id =?";
                return query;
            }
        };
    }

    public long insertFatBurnData(FatBurnData fatBurnData) {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // write back.
        this.__db.beginTransaction();

        long insertedId;
        try {
            long _result = this.__insertionAdapterOfFatBurnData.insertAndReturnId(fatBurnData);
            this.__db.setTransactionSuccessful();
            insertedId = _result;
        } finally {
            this.__db.endTransaction();
        }

        return insertedId;
    }

    public int deleteFatBurnByRunningId(String runningId) {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteFatBurnByRunningId.acquire();
        this.__db.beginTransaction();

        int deletedCount;
        try {
            if(runningId == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1,runningId);
            }

            // Returns how many rows were removed, which is 0 when the id has no row.
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            deletedCount = _result;
        } finally {
            this.__db.endTransaction();
            // Released in finally after the transaction ends, so the shared statement is returned
            // even when the delete fails.
            this.__preparedStmtOfDeleteFatBurnByRunningId.release(_stmt);
        }

        return deletedCount;
    }

    public FatBurnData getFatBurnByRunningId(String runningId) {
        String _sql = "SELECT * FROM running_fatburn WHERE running_id =?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if(runningId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, runningId);
        }

        Cursor _cursor = this.__db.query(_statement);

        FatBurnData fatBurnData;
        try {
            // Throws IllegalArgumentException if either column is missing from the result set.
            int _cursorIndexOfRunningId = _cursor.getColumnIndexOrThrow("running_id");
            int _cursorIndexOfFatBurnJson = _cursor.getColumnIndexOrThrow("fatburn_json");
            FatBurnData _result;
            // Only the first row is mapped; with no match the method returns null rather than an
            // empty object.
            if (_cursor.moveToFirst()) {
                _result = new FatBurnData();
                _result.runningId = _cursor.getString(_cursorIndexOfRunningId);
                _result.fatBurnJson = _cursor.getString(_cursorIndexOfFatBurnJson);
            } else {
                _result = null;
            }

            fatBurnData = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return fatBurnData;
    }
}
