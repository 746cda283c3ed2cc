/*
 * Implements IvisitAppPageInfo on the RoomDatabase passed in. insert and delete each run a
 * prepared statement in their own transaction, and getAll maps each row to a VisitAppPageInfo by
 * column name. The id is the only key, and the database assigns it on insert.
 */
package com.pingan.papd.trafficstatus.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.pingan.papd.trafficstatus.entity.VisitAppPageInfo;

import java.util.ArrayList;
import java.util.List;

public class IvisitAppPageInfo_Impl implements IvisitAppPageInfo {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<VisitAppPageInfo> __insert;
  private final EntityDeletionOrUpdateAdapter<VisitAppPageInfo> __delete;

  public IvisitAppPageInfo_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insert = new EntityInsertionAdapter<VisitAppPageInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL so that SQLite assigns the next id. A fresh
        // record with id 0 always adds a row, while one with id 3 replaces row 3.
        return "INSERT OR REPLACE INTO `visit_app_page_info`(`id`,`pageTime`,`pageName`,`pageUrl`,`pageTitle`,`pageLife`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VisitAppPageInfo value) {
        stmt.bindLong(1, value.id);
        // pageTime is bound without a check because it is a primitive and the column is NOT NULL.
        // pageLife is text and holds the milliseconds string written by PajkTrafficStatus.
        stmt.bindLong(2, value.pageTime);
        if (value.pageName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.pageName);
        }
        if (value.pageUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.pageUrl);
        }
        if (value.pageTitle == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.pageTitle);
        }
        if (value.pageLife == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.pageLife);
        }
      }
    };
    // Removes by id only. insert leaves the object's id at 0, so pass rows read back with getAll.
    this.__delete = new EntityDeletionOrUpdateAdapter<VisitAppPageInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `visit_app_page_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VisitAppPageInfo value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(VisitAppPageInfo value) {
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the change
      // back.
      __insert.insert(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(VisitAppPageInfo value) {
    __db.beginTransaction();
    try {
      __delete.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VisitAppPageInfo> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM visit_app_page_info", 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Every row is loaded at once, so a long visit log gives a list of the same length.
      final List<VisitAppPageInfo> _result = new ArrayList<VisitAppPageInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VisitAppPageInfo _item = new VisitAppPageInfo();
        _item.id = _cursor.getLong(_cursor.getColumnIndexOrThrow("id"));
        _item.pageTime = _cursor.getLong(_cursor.getColumnIndexOrThrow("pageTime"));
        _item.pageName = _cursor.getString(_cursor.getColumnIndexOrThrow("pageName"));
        _item.pageUrl = _cursor.getString(_cursor.getColumnIndexOrThrow("pageUrl"));
        _item.pageTitle = _cursor.getString(_cursor.getColumnIndexOrThrow("pageTitle"));
        _item.pageLife = _cursor.getString(_cursor.getColumnIndexOrThrow("pageLife"));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}
