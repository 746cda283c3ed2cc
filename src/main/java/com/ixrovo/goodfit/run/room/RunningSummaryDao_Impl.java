/*
 * Stores and reads running-summary rows in the running_summary table through one RoomDatabase. The
 * constructor prepares an INSERT OR REPLACE adapter and reusable shared statements that are bound
 * to that database. Each write method runs inside a transaction that commits only when
 * setTransactionSuccessful is reached before endTransaction. Each read acquires a pooled
 * RoomSQLiteQuery, maps cursor columns by name, and closes the cursor and releases the query in
 * finally. The active and finished id lists split rows on status, newest start_time first.
 */
package com.ixrovo.goodfit.run.room;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.ixrovo.goodfit.run.room.model.RunningSummaryData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class RunningSummaryDao_Impl implements RunningSummaryDao {
  // Database handle shared by every adapter, statement and query in this class.
  private final RoomDatabase __db;

  // Its SQL uses INSERT OR REPLACE, so inserting a row whose key already exists replaces the
  // stored row instead of failing.
  private final EntityInsertionAdapter __insertionAdapterOfRunningSummaryData;

  private final SharedSQLiteStatement __deleteByIdStatement;

  private final SharedSQLiteStatement __deleteAllStatement;

  private final SharedSQLiteStatement __updateStatusStatement;

  public RunningSummaryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRunningSummaryData = new EntityInsertionAdapter<RunningSummaryData>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 17 below, so reordering one side
        // without the other writes values into the wrong columns.
        return "INSERT OR REPLACE INTO `running_summary`(`running_id`,`running_type`,`start_time`,`duration`,`goal_type`,`goal_value`,`status`,`calories`,`distance`,`local_picture`,`title`,`total_step`,`step_frequency`,`average_pace`,`extra_data`,`cross_km_points`,`running_task`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RunningSummaryData value) {
        // Nullable String fields bind SQL NULL explicitly, while the primitive numeric fields are
        // always bound as longs.
        if (value.runningId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.runningId);
        }
        stmt.bindLong(2, value.runningType);
        stmt.bindLong(3, value.startTime);
        stmt.bindLong(4, value.duration);
        stmt.bindLong(5, value.goalType);
        stmt.bindLong(6, value.goalValue);
        stmt.bindLong(7, value.status);
        stmt.bindLong(8, value.calories);
        stmt.bindLong(9, value.distance);
        if (value.localPicture == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.localPicture);
        }
        if (value.title == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.title);
        }
        stmt.bindLong(12, value.totalStep);
        stmt.bindLong(13, value.stepFrequency);
        stmt.bindLong(14, value.averagePace);
        if (value.extraData == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.extraData);
        }
        if (value.crossKmPoints == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.crossKmPoints);
        }
        if (value.runningTask == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.runningTask);
        }
      }
    };
    // A SharedSQLiteStatement reuses one compiled statement across calls, so each acquire must be
    // matched by a release.
    this.__deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM running_summary WHERE running_id =?";
        return _query;
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM running_summary";
        return _query;
      }
    };
    this.__updateStatusStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE running_summary SET status = ? WHERE running_id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final RunningSummaryData runningSummary) {
    // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the insert back.
    __db.beginTransaction();
    try {
      // executeInsert gives the row id of the inserted row, or -1 when the insert failed.
      long _result = __insertionAdapterOfRunningSummaryData.insertAndReturnId(runningSummary);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByRunningId(final String runningId) {
    // The statement is acquired before the transaction begins and released after endTransaction in
    // finally, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __deleteByIdStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null id binds NULL, and in SQL running_id = NULL never matches, so nothing is deleted
      // and the method returns 0.
      if (runningId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, runningId);
      }
      // This is the number of rows deleted, for example 1 for an existing id and 0 when no row
      // matches.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __deleteByIdStatement.release(_stmt);
    }
  }

  @Override
  public int updateStatus(final String runningId, final int status) {
    final SupportSQLiteStatement _stmt = __updateStatusStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Placeholders are bound in SQL order, status at index 1 and runningId at index 2. Swapping
      // them would compare running_id against the status value.
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      if (runningId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, runningId);
      }
      // A result of 0 means that no row has this id, which includes the case where runningId is
      // null.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateStatusStatement.release(_stmt);
    }
  }

  @Override
  public RunningSummaryData queryByRunningId(final String runningId) {
    final String _sql = "SELECT * FROM running_summary WHERE running_id =?";
    // The second argument is the placeholder count, here 1. The query is released in finally after
    // the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (runningId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, runningId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are looked up by column name once, before any row is read. getColumnIndexOrThrow
      // throws if the result lacks a column.
      final int _cursorIndexOfRunningId = _cursor.getColumnIndexOrThrow("running_id");
      final int _cursorIndexOfRunningType = _cursor.getColumnIndexOrThrow("running_type");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfGoalType = _cursor.getColumnIndexOrThrow("goal_type");
      final int _cursorIndexOfGoalValue = _cursor.getColumnIndexOrThrow("goal_value");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCalories = _cursor.getColumnIndexOrThrow("calories");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfLocalPicture = _cursor.getColumnIndexOrThrow("local_picture");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfTotalStep = _cursor.getColumnIndexOrThrow("total_step");
      final int _cursorIndexOfStepFrequency = _cursor.getColumnIndexOrThrow("step_frequency");
      final int _cursorIndexOfAveragePace = _cursor.getColumnIndexOrThrow("average_pace");
      final int _cursorIndexOfExtraData = _cursor.getColumnIndexOrThrow("extra_data");
      final int _cursorIndexOfCrossKmPoints = _cursor.getColumnIndexOrThrow("cross_km_points");
      final int _cursorIndexOfRunningTask = _cursor.getColumnIndexOrThrow("running_task");
      final RunningSummaryData _result;
      // Only the first row is mapped, and an empty result returns null rather than an empty
      // object.
      if(_cursor.moveToFirst()) {
        _result = new RunningSummaryData();
        _result.runningId = _cursor.getString(_cursorIndexOfRunningId);
        _result.runningType = _cursor.getInt(_cursorIndexOfRunningType);
        _result.startTime = _cursor.getLong(_cursorIndexOfStartTime);
        _result.duration = _cursor.getLong(_cursorIndexOfDuration);
        _result.goalType = _cursor.getInt(_cursorIndexOfGoalType);
        _result.goalValue = _cursor.getInt(_cursorIndexOfGoalValue);
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        _result.calories = _cursor.getInt(_cursorIndexOfCalories);
        _result.distance = _cursor.getInt(_cursorIndexOfDistance);
        _result.localPicture = _cursor.getString(_cursorIndexOfLocalPicture);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.totalStep = _cursor.getInt(_cursorIndexOfTotalStep);
        _result.stepFrequency = _cursor.getInt(_cursorIndexOfStepFrequency);
        _result.averagePace = _cursor.getInt(_cursorIndexOfAveragePace);
        _result.extraData = _cursor.getString(_cursorIndexOfExtraData);
        _result.crossKmPoints = _cursor.getString(_cursorIndexOfCrossKmPoints);
        _result.runningTask = _cursor.getString(_cursorIndexOfRunningTask);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getActiveRunningIds() {
    // Selects ids whose status is neither 10 nor 20, newest start_time first.
    // getFinishedRunningIds uses the opposite condition.
    final String _sql = "SELECT running_id FROM running_summary WHERE status<>10 AND status<>20 ORDER BY start_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Capacity is preset from getCount. Index 0 is running_id because the query selects only
      // that column.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getFinishedRunningIds() {
    // Selects ids whose status is 10 or 20, in the same start_time DESC order as
    // getActiveRunningIds.
    final String _sql = "SELECT running_id FROM running_summary WHERE status=10 OR status=20 ORDER BY start_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
