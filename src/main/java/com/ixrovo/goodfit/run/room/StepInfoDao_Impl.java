/*
 * Stores and reads per-run step samples in the step_info table through one RoomDatabase. The
 * constructor prepares an INSERT OR REPLACE adapter and a shared delete statement. insertAll and
 * deleteByRunningId each run in a transaction that commits only when setTransactionSuccessful is
 * reached. getByRunningId maps cursor rows into StepInfoData objects ordered by time_stamp.
 */
package com.ixrovo.goodfit.run.room;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.ixrovo.goodfit.run.room.model.StepInfoData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class StepInfoDao_Impl implements StepInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfStepInfoData;

  private final SharedSQLiteStatement __deleteByIdStatement;

  public StepInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStepInfoData = new EntityInsertionAdapter<StepInfoData>(__db) {
      @Override
      public String createQuery() {
        // Bind indexes 1 to 3 follow this column order. Conflicting rows are replaced rather than
        // rejected.
        return "INSERT OR REPLACE INTO `step_info`(`running_id`,`time_stamp`,`frequency`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StepInfoData value) {
        if (value.runningId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.runningId);
        }
        stmt.bindLong(2, value.timeStamp);
        stmt.bindLong(3, value.frequency);
      }
    };
    this.__deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM step_info WHERE running_id =?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<StepInfoData> steps) {
    __db.beginTransaction();
    try {
      // The whole list goes in within one transaction, so an exception on any element rolls back
      // every row this call inserted.
      __insertionAdapterOfStepInfoData.insert(steps);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByRunningId(final String runningId) {
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so it returns to the pool even on failure.
    final SupportSQLiteStatement _stmt = __deleteByIdStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (runningId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, runningId);
      }
      // Returns how many samples were removed for the run, which is 0 when none match or when
      // runningId is null.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __deleteByIdStatement.release(_stmt);
    }
  }

  @Override
  public List<StepInfoData> getByRunningId(final String runningId) {
    final String _sql = "SELECT * FROM step_info WHERE running_id =? ORDER BY time_stamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (runningId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, runningId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRunningId = _cursor.getColumnIndexOrThrow("running_id");
      final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("time_stamp");
      final int _cursorIndexOfFrequency = _cursor.getColumnIndexOrThrow("frequency");
      // Each cursor row becomes a new StepInfoData, and an id with no samples yields an empty
      // list.
      final List<StepInfoData> _result = new ArrayList<StepInfoData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StepInfoData _item;
        _item = new StepInfoData();
        _item.runningId = _cursor.getString(_cursorIndexOfRunningId);
        _item.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.frequency = _cursor.getInt(_cursorIndexOfFrequency);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
