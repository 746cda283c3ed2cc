/*
 * Implements PathPointSmoothDao over a RoomDatabase for path_point_smooth, whose eight columns
 * match path_point_origin one for one. The constructor compiles a reusable batch insert adapter
 * and a shared DELETE. The insert and delete each wrap their work in a transaction. The read maps
 * every matching row into a PathPointSmooth, using a pooled query that is released in finally. A
 * null runningId is bound as SQL NULL, which never equals running_id, so the read returns an empty
 * list and the delete removes nothing.
 */
package com.ixrovo.goodfit.run.room;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.ixrovo.goodfit.run.room.model.PathPointSmooth;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class PathPointSmoothDao_Impl implements PathPointSmoothDao {
    private final RoomDatabase __db;
    // Holds the compiled INSERT OR REPLACE; on a conflict with a unique key, the old row is
    // removed and the new one is written.
    private final EntityInsertionAdapter __insertionAdapterOfPathPointSmooth;
    private final SharedSQLiteStatement __preparedStmtOfDeletePathPointSmooths;

    public PathPointSmoothDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPathPointSmooth = new EntityInsertionAdapter<PathPointSmooth>(__db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `path_point_smooth`(`running_id`,`time_stamp`,`current_duration_ms`,`longitude`,`latitude`,`altitude`,`speed`,`bearing`) VALUES (?,?,?,?,?,?,?,?)";
            }

            // Bind indices 1 to 8 follow the column list in createQuery and must stay in the same
            // order.
            public void bind(SupportSQLiteStatement stmt, PathPointSmooth value) {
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
        // Shared compiled DELETE; every acquire must be matched by a release.
        this.__preparedStmtOfDeletePathPointSmooths = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String query = "DELETE FROM path_point_smooth WHERE running_id =?";
                return query;
            }
        };
    }

    public long[] insertPathPointSmooths(List<PathPointSmooth> pathPointSmoothList) {
        // One transaction covers the whole list: an exception on any row skips
        // setTransactionSuccessful, so endTransaction rolls back all of them.
        this.__db.beginTransaction();

        long[] insertedIds;
        try {
            // Yields one rowid per list element, in list order.
            long[] _result = this.__insertionAdapterOfPathPointSmooth.insertAndReturnIdsArray(pathPointSmoothList);
            this.__db.setTransactionSuccessful();
            insertedIds = _result;
        } finally {
            this.__db.endTransaction();
        }

        return insertedIds;
    }

    public int deletePathPointSmooths(String runningId) {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeletePathPointSmooths.acquire();
        this.__db.beginTransaction();

        int deletedCount;
        try {
            if(runningId == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1,runningId);
            }

            // Returns how many smoothed rows the run had before the delete.
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            deletedCount = _result;
        } finally {
            this.__db.endTransaction();
            // Releasing inside finally, after endTransaction, lets the shared statement be reused
            // even after a failed delete.
            this.__preparedStmtOfDeletePathPointSmooths.release(_stmt);
        }

        return deletedCount;
    }

    public List<PathPointSmooth> getPathPointSmooths(String runningId) {
        String _sql = "SELECT * FROM path_point_smooth WHERE running_id =? ORDER BY time_stamp ASC";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if(runningId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, runningId);
        }

        Cursor _cursor = this.__db.query(_statement);

        List items;
        try {
            // Each lookup throws IllegalArgumentException if the column is absent, so a schema
            // change surfaces here before any row is read.
            int _cursorIndexOfRunningId = _cursor.getColumnIndexOrThrow("running_id");
            int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("time_stamp");
            int _cursorIndexOfCurrentDurationMs = _cursor.getColumnIndexOrThrow("current_duration_ms");
            int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
            int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
            int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
            int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
            int _cursorIndexOfBearing = _cursor.getColumnIndexOrThrow("bearing");
            // Presized from getCount; when nothing matches, the result is an empty list, never
            // null.
            ArrayList _result = new ArrayList(_cursor.getCount());

            // Rows are appended in ascending time_stamp order; RunningDBHelper.getPathPoints
            // places this list ahead of the raw points.
            while(_cursor.moveToNext()) {
                PathPointSmooth _item = new PathPointSmooth();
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
            // Closing the cursor and releasing the query in finally frees both even if the mapping
            // throws.
            _cursor.close();
            _statement.release();
        }

        return items;
    }
}
