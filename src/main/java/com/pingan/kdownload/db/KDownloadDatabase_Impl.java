/*
 * Room's concrete database for KDownloadDatabase: it builds the SQLite open helper and hands out
 * one shared KDownloadDao_Impl, created on first use. createOpenHelper wraps a RoomOpenHelper
 * delegate. On first open it creates the t_download_info table and records the schema identity
 * hash. On later opens it checks the existing table against the expected column layout. The
 * invalidation tracker watches the same table, and clearAllTables empties it inside a transaction.
 */
package com.pingan.kdownload.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.pingan.kdownload.db.dao.KDownloadDao;
import com.pingan.kdownload.db.dao.KDownloadDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class KDownloadDatabase_Impl extends KDownloadDatabase {
  /**
   * Volatile so that the double-checked lock in dao() shows other threads a fully built DAO.
   */
  private volatile KDownloadDao _kDownloadDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to the Delegate is the schema version, the same as the version in
    // KDownloadDatabase's @Database annotation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // courseId is the primary key, so two rows can never share a courseId. Every integer
        // column is NOT NULL; every text column other than courseId allows null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_download_info` (`courseId` TEXT NOT NULL, `downloadId` INTEGER NOT NULL, `subDownloadIds` TEXT, `name` TEXT, `subName` TEXT, `fileSize` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `fileDate` INTEGER NOT NULL, `sourceDir` TEXT, `unZipDir` TEXT, `fileMd5` TEXT, `ext1` TEXT, `ext2` TEXT, `ext3` TEXT, `ext4` TEXT, `ext5` TEXT, PRIMARY KEY(`courseId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the same identity hash that is passed to RoomOpenHelper below, so a later open
        // can compare the file's schema with this one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3c77168cd9c2a76b24f44fdcf7ed9189\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `t_download_info`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no RoomDatabase.Callback was added to the builder; in that case
        // the loop is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and invalidation tracker are set before the callbacks run, so
        // both are ready when a callback sees the opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column is (name, type, notNull, primaryKeyPosition). courseId has key position 1
        // and every other column 0, matching the CREATE statement above.
        final HashMap<String, TableInfo.Column> _columnsTDownloadInfo = new HashMap<String, TableInfo.Column>(16);
        _columnsTDownloadInfo.put("courseId", new TableInfo.Column("courseId", "TEXT", true, 1));
        _columnsTDownloadInfo.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", true, 0));
        _columnsTDownloadInfo.put("subDownloadIds", new TableInfo.Column("subDownloadIds", "TEXT", false, 0));
        _columnsTDownloadInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTDownloadInfo.put("subName", new TableInfo.Column("subName", "TEXT", false, 0));
        _columnsTDownloadInfo.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0));
        _columnsTDownloadInfo.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0));
        _columnsTDownloadInfo.put("fileDate", new TableInfo.Column("fileDate", "INTEGER", true, 0));
        _columnsTDownloadInfo.put("sourceDir", new TableInfo.Column("sourceDir", "TEXT", false, 0));
        _columnsTDownloadInfo.put("unZipDir", new TableInfo.Column("unZipDir", "TEXT", false, 0));
        _columnsTDownloadInfo.put("fileMd5", new TableInfo.Column("fileMd5", "TEXT", false, 0));
        _columnsTDownloadInfo.put("ext1", new TableInfo.Column("ext1", "TEXT", false, 0));
        _columnsTDownloadInfo.put("ext2", new TableInfo.Column("ext2", "TEXT", false, 0));
        _columnsTDownloadInfo.put("ext3", new TableInfo.Column("ext3", "TEXT", false, 0));
        _columnsTDownloadInfo.put("ext4", new TableInfo.Column("ext4", "TEXT", false, 0));
        _columnsTDownloadInfo.put("ext5", new TableInfo.Column("ext5", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTDownloadInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTDownloadInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTDownloadInfo = new TableInfo("t_download_info", _columnsTDownloadInfo, _foreignKeysTDownloadInfo, _indicesTDownloadInfo);
        final TableInfo _existingTDownloadInfo = TableInfo.read(_db, "t_download_info");
        // TableInfo equality compares columns, foreign keys and indices. Any difference, such as a
        // missing ext5 column, throws and stops the database from opening.
        if (! _infoTDownloadInfo.equals(_existingTDownloadInfo)) {
          throw new IllegalStateException("Migration didn't properly handle t_download_info(com.pingan.kdownload.db.entity.DownloadEntity).\n"
                  + " Expected:\n" + _infoTDownloadInfo + "\n"
                  + " Found:\n" + _existingTDownloadInfo);
        }
      }
    }, "3c77168cd9c2a76b24f44fdcf7ed9189", "c9a88e1a3041790c39dd74ae8716337f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observes only t_download_info, the one table this database owns.
    return new InvalidationTracker(this, "t_download_info");
  }

  @Override
  public void clearAllTables() {
    // Must run off the main thread. The delete runs inside a transaction, so it commits as one
    // unit.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `t_download_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, the write-ahead log is checkpointed. VACUUM runs only when no
      // enclosing transaction is open, because SQLite does not allow VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  KDownloadDao dao() {
    // Returns without locking once the DAO exists; the second null check under the lock stops two
    // threads from each creating a DAO.
    if (_kDownloadDao != null) {
      return _kDownloadDao;
    } else {
      synchronized(this) {
        if(_kDownloadDao == null) {
          _kDownloadDao = new KDownloadDao_Impl(this);
        }
        return _kDownloadDao;
      }
    }
  }
}
