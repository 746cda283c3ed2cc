/*
 * Implements PathPointOriginDao over a RoomDatabase for the path_point_origin table, which has
 * eight columns per point: the run id, two long time values and five double readings. The
 * constructor compiles a reusable batch insert adapter and a shared DELETE. Writes run inside a
 * transaction, so a batch either lands or rolls back as a whole. Reads use pooled RoomSQLiteQuery
 * objects that are released in finally. A null runningId is bound as SQL NULL, which matches no
 * row, so reads then return an empty list or zero and deletes remove nothing.
 */
package com.ixrovo.goodfit.run.room;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.ixrovo.goodfit.run.room.model.PathPointOrigin;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class PathPointOriginDao_Impl implements PathPointOriginDao {
    private final RoomDatabase __db;
    // Binds columns in the order of the INSERT column list; if a column is added or moved, bind
    // indices 1 to 8 must be kept in step with it.
    private final EntityInsertionAdapter __insertionAdapterOfPathPointOrigin;
    private final SharedSQLiteStatement __preparedStmtOfDeletePathPointOrigins;

    public PathPointOriginDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPathPointOrigin = new EntityInsertionAdapter<PathPointOrigin>(__db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `path_point_origin`(`running_id`,`time_stamp`,`current_duration_ms`,`longitude`,`latitude`,`altitude`,`speed`,`bearing`) VALUES (?,?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, PathPointOrigin value) {
                if(value.runningId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1,value.runningId);
                }

                stmt.bindLong(2,value.timeStamp);
                stmt.bindLong(3,value.currentDurationMs);
                stmt.bindDouble(4,value.longitude);
                stmt.bindDouble(5,value.latitude);
                stmt.bindDouble(6,value.altitude);
                stmt.bindDouble(7,value.speed);
                stmt.bindDouble(8,value.bearing);
            }
        };
        // Compiled once and shared; acquire hands out the statement, and a release must follow so
        // later deletes can reuse it.
        this.__preparedStmtOfDeletePathPointOrigins = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String query = "DELETE FROM path_point_origin WHERE running_id =?";
                return query;
            }
        };
    }

    public long[] insertPathPointOrigins(List<PathPointOrigin> pathPointOriginList) {
        // Wrapping the batch in one transaction means a failure on any row rolls back every row of
        // the list, and one commit covers the whole batch.
        this.__db.beginTransaction();

        long[] insertedIds;
        try {
            // Returns one rowid per list element, in list order; an empty list yields an empty
            // array.
            long[] _result = this.__insertionAdapterOfPathPointOrigin.insertAndReturnIdsArray(pathPointOriginList);
            this.__db.setTransactionSuccessful();
            insertedIds = _result;
        } finally {
            this.__db.endTransaction();
        }

        return insertedIds;
    }

    public int deletePathPointOrigins(String runningId) {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeletePathPointOrigins.acquire();
        this.__db.beginTransaction();

        int deletedCount;
        try {
            if(runningId == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1,runningId);
            }

            // Returns the number of rows deleted for the run.
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            deletedCount = _result;
        } finally {
            this.__db.endTransaction();
            // Released after endTransaction inside finally, so the shared statement goes back to
            // the pool even if binding or the delete throws.
            this.__preparedStmtOfDeletePathPointOrigins.release(_stmt);
        }

        return deletedCount;
    }

    public List<PathPointOrigin> getPathPointOrigins(String runningId) {
        String _sql = "SELECT * FROM path_point_origin WHERE running_id =? ORDER BY time_stamp ASC";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if(runningId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, runningId);
        }

        // The query runs outside any explicit transaction; the cursor must be closed and the query
        // released, which the finally block does.
        Cursor _cursor = this.__db.query(_statement);

        List items;
        try {
            // Column indices are looked up once by name before the loop; a missing column throws
            // IllegalArgumentException.
            int _cursorIndexOfRunningId = _cursor.getColumnIndexOrThrow("running_id");
            int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("time_stamp");
            int _cursorIndexOfCurrentDurationMs = _cursor.getColumnIndexOrThrow("current_duration_ms");
            int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
            int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
            int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
            int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
            int _cursorIndexOfBearing = _cursor.getColumnIndexOrThrow("bearing");
            // Presized to the row count; with no matching rows the loop never runs and an empty
            // list, not null, is returned.
            ArrayList _result = new ArrayList(_cursor.getCount());

            // Each row becomes a fresh PathPointOrigin, and the list keeps the ascending
            // time_stamp order of the query.
            while(_cursor.moveToNext()) {
                PathPointOrigin _item = new PathPointOrigin();
                _item.runningId = _cursor.getString(_cursorIndexOfRunningId);
                _item.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _item.currentDurationMs = _cursor.getLong(_cursorIndexOfCurrentDurationMs);
                _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
                _item.speed = _cursor.getDouble(_cursorIndexOfSpeed);
                _item.bearing = _cursor.getDouble(_cursorIndexOfBearing);
                _result.add(_item);
            }

            items = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return items;
    }

    public int countPathPointOrigins(String runningId) {
        String _sql = "SELECT COUNT(*) FROM path_point_origin WHERE running_id =?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if(runningId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, runningId);
        }

        Cursor _cursor = this.__db.query(_statement);

        int count;
        try {
            int _result;
            // COUNT(*) yields exactly one row even when nothing matches, so the 0 fallback only
            // guards an empty cursor.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }

            count = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return count;
    }
}
