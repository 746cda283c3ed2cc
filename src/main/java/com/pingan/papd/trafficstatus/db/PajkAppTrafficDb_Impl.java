/*
 * Concrete PajkAppTrafficDb. createOpenHelper defines the three tables and the open hook,
 * createInvalidationTracker lists the tables to watch, and each DAO getter creates its DAO once,
 * bound to this database. Room calls createOpenHelper and createInvalidationTracker while building
 * the instance in PajkAppTrafficDb.init, so the tables exist before any DAO runs a query.
 */
package com.pingan.papd.trafficstatus.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import com.pingan.papd.trafficstatus.dao.ITrafficData;
import com.pingan.papd.trafficstatus.dao.ITrafficData_Impl;
import com.pingan.papd.trafficstatus.dao.IpageInfoScheme;
import com.pingan.papd.trafficstatus.dao.IpageInfoScheme_Impl;
import com.pingan.papd.trafficstatus.dao.IvisitAppPageInfo;
import com.pingan.papd.trafficstatus.dao.IvisitAppPageInfo_Impl;

public class PajkAppTrafficDb_Impl extends PajkAppTrafficDb {
  /**
   * Identity hash written into room_master_table on creation and given to RoomOpenHelper as both
   * the identity and the legacy hash. Room compares it with the stored value when opening, so the
   * table definitions and this value must change together.
   */
  private static final String HASH = "3f6c0e1a9b7d4e2f8a1c5b6d7e8f9a0b";

  private volatile ITrafficData _trafficData;
  private volatile IvisitAppPageInfo _visitAppPageInfo;
  private volatile IpageInfoScheme _pageInfoScheme;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets schema version 1, matching the @Database version.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // date is the primary key of traffic_data. The other two tables use AUTOINCREMENT ids,
        // which their inserts rely on when they bind NULL for an id of 0.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `traffic_data` (`date` TEXT NOT NULL, `rxTotal` INTEGER NOT NULL, `txTotal` INTEGER NOT NULL, `rxMobile` INTEGER NOT NULL, `txMobile` INTEGER NOT NULL, PRIMARY KEY(`date`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `visit_app_page_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pageTime` INTEGER NOT NULL, `pageName` TEXT, `pageUrl` TEXT, `pageTitle` TEXT, `pageLife` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `page_info_scheme` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pageName` TEXT, `pageUrl` TEXT, `pageTitle` TEXT, `schemeInfo` TEXT)");
        // room_master_table holds the identity hash that Room checks on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"" + HASH + "\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three data tables are dropped; room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `traffic_data`");
        _db.execSQL("DROP TABLE IF EXISTS `visit_app_page_info`");
        _db.execSQL("DROP TABLE IF EXISTS `page_info_scheme`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened database for RoomDatabase and starts the invalidation tracker on it, so
        // observers of the three tables learn of writes.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
      }
    }, HASH, HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Names the tables whose writes the tracker reports.
    return new InvalidationTracker(this, "traffic_data", "visit_app_page_info", "page_info_scheme");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes run in one transaction: either every table is emptied or, if one
      // statement fails, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `traffic_data`");
      _db.execSQL("DELETE FROM `visit_app_page_info`");
      _db.execSQL("DELETE FROM `page_info_scheme`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public synchronized ITrafficData trafficDataDao() {
    // synchronized creation gives one DAO per database even when the first calls are concurrent;
    // volatile makes the stored instance visible to all threads.
    if (_trafficData == null) {
      _trafficData = new ITrafficData_Impl(this);
    }
    return _trafficData;
  }

  @Override
  public synchronized IvisitAppPageInfo visitAppPageInfoDao() {
    if (_visitAppPageInfo == null) {
      _visitAppPageInfo = new IvisitAppPageInfo_Impl(this);
    }
    return _visitAppPageInfo;
  }

  @Override
  public synchronized IpageInfoScheme pageInfoSchemeDao() {
    if (_pageInfoScheme == null) {
      _pageInfoScheme = new IpageInfoScheme_Impl(this);
    }
    return _pageInfoScheme;
  }
}
