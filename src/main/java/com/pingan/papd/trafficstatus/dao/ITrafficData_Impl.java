/*
 * Implements ITrafficData on the RoomDatabase passed in. Writes go through one prepared insert and
 * one delete statement, each wrapped in its own transaction, and both reads share a single
 * cursor-to-object loop. All calls run on the calling thread.
 */
package com.pingan.papd.trafficstatus.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.pingan.papd.trafficstatus.entity.TrafficData;

import java.util.ArrayList;
import java.util.List;

public class ITrafficData_Impl implements ITrafficData {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<TrafficData> __insert;
  private final EntityDeletionOrUpdateAdapter<TrafficData> __delete;

  public ITrafficData_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE carries out the interface's REPLACE strategy: a second insert for the same
    // date replaces the first row.
    this.__insert = new EntityInsertionAdapter<TrafficData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `traffic_data`(`date`,`rxTotal`,`txTotal`,`rxMobile`,`txMobile`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrafficData value) {
        // date is bound without a null check; it is the NOT NULL primary key, so a TrafficData
        // without a date cannot be stored.
        stmt.bindString(1, value.date);
        stmt.bindLong(2, value.rxTotal);
        stmt.bindLong(3, value.txTotal);
        stmt.bindLong(4, value.rxMobile);
        stmt.bindLong(5, value.txMobile);
      }
    };
    this.__delete = new EntityDeletionOrUpdateAdapter<TrafficData>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches by date only, so the other fields of the passed value do not matter.
        return "DELETE FROM `traffic_data` WHERE `date` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrafficData value) {
        stmt.bindString(1, value.date);
      }
    };
  }

  @Override
  public void insert(TrafficData value) {
    // Only setTransactionSuccessful makes endTransaction commit; if insert throws, the finally
    // block ends the transaction without it and the change is rolled back.
    __db.beginTransaction();
    try {
      __insert.insert(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TrafficData value) {
    __db.beginTransaction();
    try {
      __delete.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TrafficData> getAll() {
    return read(RoomSQLiteQuery.acquire("SELECT * FROM traffic_data", 0));
  }

  @Override
  public TrafficData get(String date) {
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM traffic_data WHERE date = ?", 1);
    // A null date binds NULL, and date = NULL matches no row in SQL, so get(null) returns null.
    if (date == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, date);
    }
    List<TrafficData> _list = read(_statement);
    // date is the primary key, so the list holds at most one row; an empty list means there is no
    // record for that day.
    return _list.isEmpty() ? null : _list.get(0);
  }

  private List<TrafficData> read(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name, so their order in the table does not matter; a missing
      // column makes getColumnIndexOrThrow throw.
      final List<TrafficData> _result = new ArrayList<TrafficData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TrafficData _item = new TrafficData();
        _item.date = _cursor.getString(_cursor.getColumnIndexOrThrow("date"));
        _item.rxTotal = _cursor.getLong(_cursor.getColumnIndexOrThrow("rxTotal"));
        _item.txTotal = _cursor.getLong(_cursor.getColumnIndexOrThrow("txTotal"));
        _item.rxMobile = _cursor.getLong(_cursor.getColumnIndexOrThrow("rxMobile"));
        _item.txMobile = _cursor.getLong(_cursor.getColumnIndexOrThrow("txMobile"));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally returns the pooled query even
      // when reading fails.
      _cursor.close();
      _statement.release();
    }
  }
}
