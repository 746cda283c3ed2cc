/*
 * Implements IpageInfoScheme on the RoomDatabase passed in. insert and delete each run one
 * prepared statement inside a transaction, and getAll reads every row through a cursor. Rows are
 * identified only by id, which the database assigns on insert.
 */
package com.pingan.papd.trafficstatus.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.pingan.papd.trafficstatus.entity.PageInfoScheme;

import java.util.ArrayList;
import java.util.List;

public class IpageInfoScheme_Impl implements IpageInfoScheme {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<PageInfoScheme> __insert;
  private final EntityDeletionOrUpdateAdapter<PageInfoScheme> __delete;

  public IpageInfoScheme_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insert = new EntityInsertionAdapter<PageInfoScheme>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so that SQLite assigns the next id. A new
        // PageInfoScheme with id 0 therefore always adds a row, while one with id 5 replaces row
        // 5.
        return "INSERT OR REPLACE INTO `page_info_scheme`(`id`,`pageName`,`pageUrl`,`pageTitle`,`schemeInfo`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PageInfoScheme value) {
        // Each text field is bound as NULL when it is null, since those columns allow null.
        stmt.bindLong(1, value.id);
        if (value.pageName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.pageName);
        }
        if (value.pageUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.pageUrl);
        }
        if (value.pageTitle == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.pageTitle);
        }
        if (value.schemeInfo == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.schemeInfo);
        }
      }
    };
    // Deletes by id alone. insert does not write the assigned id back, so an object that still
    // holds 0 matches no row; delete objects read with getAll instead.
    this.__delete = new EntityDeletionOrUpdateAdapter<PageInfoScheme>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `page_info_scheme` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PageInfoScheme value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(PageInfoScheme value) {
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
  public void delete(PageInfoScheme value) {
    __db.beginTransaction();
    try {
      __delete.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PageInfoScheme> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM page_info_scheme", 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The list is sized from the row count, and columns are looked up by name, so their table
      // order does not matter.
      final List<PageInfoScheme> _result = new ArrayList<PageInfoScheme>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PageInfoScheme _item = new PageInfoScheme();
        _item.id = _cursor.getLong(_cursor.getColumnIndexOrThrow("id"));
        _item.pageName = _cursor.getString(_cursor.getColumnIndexOrThrow("pageName"));
        _item.pageUrl = _cursor.getString(_cursor.getColumnIndexOrThrow("pageUrl"));
        _item.pageTitle = _cursor.getString(_cursor.getColumnIndexOrThrow("pageTitle"));
        _item.schemeInfo = _cursor.getString(_cursor.getColumnIndexOrThrow("schemeInfo"));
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
