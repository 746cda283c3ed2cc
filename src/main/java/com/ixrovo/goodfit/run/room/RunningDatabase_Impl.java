/*
 * Sets up a SQLite store of five tables (running_summary, running_fatburn, step_info,
 * path_point_origin, path_point_smooth) and hands out one DAO object for each. createOpenHelper
 * wraps a RoomOpenHelper at schema version 1. Its delegate creates the tables, drops them, and
 * checks their shape after a migration. Its onOpen stores the open database and starts the
 * invalidation tracker, which watches the same five tables listed in createInvalidationTracker.
 * clearAllTables empties all five tables in one transaction and then compacts the file. Each DAO
 * getter builds its implementation once, against this instance, so every DAO shares the base
 * class's open helper and transaction state.
 */
package com.ixrovo.goodfit.run.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class RunningDatabase_Impl extends RunningDatabase {
  /**
   * Each DAO field is volatile so the double-checked getters below can read it without a lock and
   * still see a reference that another thread assigned inside the synchronized block.
   */
  private volatile RunningSummaryDao _runningSummaryDao;

  private volatile FatBurnDao _fatBurnDao;

  private volatile StepInfoDao _stepInfoDao;

  private volatile PathPointOriginDao _pathPointOriginDao;

  private volatile PathPointSmoothDao _pathPointSmoothDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper checks the version 1 and the first hash string against what the opened file
    // holds. That first string must stay equal to the literal that createAllTables writes into
    // room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // CREATE TABLE IF NOT EXISTS makes a repeat call harmless on a file that already has the
        // tables. running_summary is keyed by running_id alone, so it holds at most one row per
        // running_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `running_summary` (`running_id` TEXT NOT NULL, `running_type` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `goal_type` INTEGER NOT NULL, `goal_value` INTEGER NOT NULL, `status` INTEGER NOT NULL, `calories` INTEGER NOT NULL, `distance` INTEGER NOT NULL, `local_picture` TEXT, `title` TEXT, `total_step` INTEGER NOT NULL, `step_frequency` INTEGER NOT NULL, `average_pace` INTEGER NOT NULL, `extra_data` TEXT, `cross_km_points` TEXT, `running_task` TEXT, PRIMARY KEY(`running_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `running_fatburn` (`running_id` TEXT NOT NULL, `fatburn_json` TEXT, PRIMARY KEY(`running_id`))");
        // step_info and both path_point tables are keyed by time_stamp alone, and their running_id
        // may be NULL. Two rows with the same time_stamp therefore cannot sit in one table, even
        // when their running_id values differ.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `step_info` (`running_id` TEXT, `time_stamp` INTEGER NOT NULL, `frequency` INTEGER NOT NULL, PRIMARY KEY(`time_stamp`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `path_point_origin` (`running_id` TEXT, `time_stamp` INTEGER NOT NULL, `current_duration_ms` INTEGER NOT NULL, `longitude` REAL NOT NULL, `latitude` REAL NOT NULL, `altitude` REAL NOT NULL, `speed` REAL NOT NULL, `bearing` REAL NOT NULL, PRIMARY KEY(`time_stamp`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `path_point_smooth` (`running_id` TEXT, `time_stamp` INTEGER NOT NULL, `current_duration_ms` INTEGER NOT NULL, `longitude` REAL NOT NULL, `latitude` REAL NOT NULL, `altitude` REAL NOT NULL, `speed` REAL NOT NULL, `bearing` REAL NOT NULL, PRIMARY KEY(`time_stamp`))");
        // room_master_table keeps a single row with id 42. INSERT OR REPLACE overwrites that row
        // instead of adding another, so running creation again still leaves exactly one stored
        // hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"71ba4109c180b7eedebeda15eac3964a\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the five data tables are dropped. room_master_table stays, and a later
        // createAllTables replaces its row through INSERT OR REPLACE rather than duplicating it.
        _db.execSQL("DROP TABLE IF EXISTS `running_summary`");
        _db.execSQL("DROP TABLE IF EXISTS `running_fatburn`");
        _db.execSQL("DROP TABLE IF EXISTS `step_info`");
        _db.execSQL("DROP TABLE IF EXISTS `path_point_origin`");
        _db.execSQL("DROP TABLE IF EXISTS `path_point_smooth`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks stays null when no callback was registered, hence the check before the loop.
        // Callbacks run in the order they were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned and the invalidation tracker is initialised before any user
        // callback runs, so code reached from onOpen already finds a usable database and tracker.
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
        // For each table, the expected shape is built here and compared with TableInfo.read from
        // the actual file. The first difference throws IllegalStateException carrying both
        // descriptions, which stops the open instead of letting DAOs run against an unexpected
        // schema. In each Column, the boolean is NOT NULL and the last number is the primary-key
        // position. For example, running_id gets true and 1 as the sole key column, while nullable
        // local_picture gets false and 0.
        final HashMap<String, TableInfo.Column> _columnsRunningSummary = new HashMap<String, TableInfo.Column>(17);
        _columnsRunningSummary.put("running_id", new TableInfo.Column("running_id", "TEXT", true, 1));
        _columnsRunningSummary.put("running_type", new TableInfo.Column("running_type", "INTEGER", true, 0));
        _columnsRunningSummary.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0));
        _columnsRunningSummary.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsRunningSummary.put("goal_type", new TableInfo.Column("goal_type", "INTEGER", true, 0));
        _columnsRunningSummary.put("goal_value", new TableInfo.Column("goal_value", "INTEGER", true, 0));
        _columnsRunningSummary.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsRunningSummary.put("calories", new TableInfo.Column("calories", "INTEGER", true, 0));
        _columnsRunningSummary.put("distance", new TableInfo.Column("distance", "INTEGER", true, 0));
        _columnsRunningSummary.put("local_picture", new TableInfo.Column("local_picture", "TEXT", false, 0));
        _columnsRunningSummary.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsRunningSummary.put("total_step", new TableInfo.Column("total_step", "INTEGER", true, 0));
        _columnsRunningSummary.put("step_frequency", new TableInfo.Column("step_frequency", "INTEGER", true, 0));
        _columnsRunningSummary.put("average_pace", new TableInfo.Column("average_pace", "INTEGER", true, 0));
        _columnsRunningSummary.put("extra_data", new TableInfo.Column("extra_data", "TEXT", false, 0));
        _columnsRunningSummary.put("cross_km_points", new TableInfo.Column("cross_km_points", "TEXT", false, 0));
        _columnsRunningSummary.put("running_task", new TableInfo.Column("running_task", "TEXT", false, 0));
        // The expected foreign-key and index sets are empty, matching CREATE statements that
        // declare neither.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRunningSummary = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRunningSummary = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRunningSummary = new TableInfo("running_summary", _columnsRunningSummary, _foreignKeysRunningSummary, _indicesRunningSummary);
        // TableInfo.read reflects the file as it is now, so this comparison catches a migration
        // that left a column type, nullability or key flag different from the CREATE statement
        // above.
        final TableInfo _existingRunningSummary = TableInfo.read(_db, "running_summary");
        if (! _infoRunningSummary.equals(_existingRunningSummary)) {
          throw new IllegalStateException("Migration didn't properly handle running_summary(com.ixrovo.goodfit.run.room.model.RunningSummaryData).\n"
                  + " Expected:\n" + _infoRunningSummary + "\n"
                  + " Found:\n" + _existingRunningSummary);
        }
        final HashMap<String, TableInfo.Column> _columnsRunningFatburn = new HashMap<String, TableInfo.Column>(2);
        _columnsRunningFatburn.put("running_id", new TableInfo.Column("running_id", "TEXT", true, 1));
        _columnsRunningFatburn.put("fatburn_json", new TableInfo.Column("fatburn_json", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRunningFatburn = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRunningFatburn = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRunningFatburn = new TableInfo("running_fatburn", _columnsRunningFatburn, _foreignKeysRunningFatburn, _indicesRunningFatburn);
        final TableInfo _existingRunningFatburn = TableInfo.read(_db, "running_fatburn");
        if (! _infoRunningFatburn.equals(_existingRunningFatburn)) {
          throw new IllegalStateException("Migration didn't properly handle running_fatburn(com.ixrovo.goodfit.run.room.model.FatBurnData).\n"
                  + " Expected:\n" + _infoRunningFatburn + "\n"
                  + " Found:\n" + _existingRunningFatburn);
        }
        final HashMap<String, TableInfo.Column> _columnsStepInfo = new HashMap<String, TableInfo.Column>(3);
        // In step_info, time_stamp carries key position 1 and running_id is nullable with position
        // 0, mirroring the CREATE statement. Changing either side alone would make equals fail
        // here.
        _columnsStepInfo.put("running_id", new TableInfo.Column("running_id", "TEXT", false, 0));
        _columnsStepInfo.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", true, 1));
        _columnsStepInfo.put("frequency", new TableInfo.Column("frequency", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStepInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStepInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStepInfo = new TableInfo("step_info", _columnsStepInfo, _foreignKeysStepInfo, _indicesStepInfo);
        final TableInfo _existingStepInfo = TableInfo.read(_db, "step_info");
        if (! _infoStepInfo.equals(_existingStepInfo)) {
          throw new IllegalStateException("Migration didn't properly handle step_info(com.ixrovo.goodfit.run.room.model.StepInfoData).\n"
                  + " Expected:\n" + _infoStepInfo + "\n"
                  + " Found:\n" + _existingStepInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsPathPointOrigin = new HashMap<String, TableInfo.Column>(8);
        // Both path_point tables expect the same eight columns with the same flags, so a schema
        // change to one usually has to be repeated in the other and in its CREATE statement.
        _columnsPathPointOrigin.put("running_id", new TableInfo.Column("running_id", "TEXT", false, 0));
        _columnsPathPointOrigin.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", true, 1));
        _columnsPathPointOrigin.put("current_duration_ms", new TableInfo.Column("current_duration_ms", "INTEGER", true, 0));
        _columnsPathPointOrigin.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        _columnsPathPointOrigin.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsPathPointOrigin.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0));
        _columnsPathPointOrigin.put("speed", new TableInfo.Column("speed", "REAL", true, 0));
        _columnsPathPointOrigin.put("bearing", new TableInfo.Column("bearing", "REAL", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPathPointOrigin = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPathPointOrigin = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPathPointOrigin = new TableInfo("path_point_origin", _columnsPathPointOrigin, _foreignKeysPathPointOrigin, _indicesPathPointOrigin);
        final TableInfo _existingPathPointOrigin = TableInfo.read(_db, "path_point_origin");
        if (! _infoPathPointOrigin.equals(_existingPathPointOrigin)) {
          throw new IllegalStateException("Migration didn't properly handle path_point_origin(com.ixrovo.goodfit.run.room.model.PathPointOrigin).\n"
                  + " Expected:\n" + _infoPathPointOrigin + "\n"
                  + " Found:\n" + _existingPathPointOrigin);
        }
        final HashMap<String, TableInfo.Column> _columnsPathPointSmooth = new HashMap<String, TableInfo.Column>(8);
        _columnsPathPointSmooth.put("running_id", new TableInfo.Column("running_id", "TEXT", false, 0));
        _columnsPathPointSmooth.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", true, 1));
        _columnsPathPointSmooth.put("current_duration_ms", new TableInfo.Column("current_duration_ms", "INTEGER", true, 0));
        _columnsPathPointSmooth.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        _columnsPathPointSmooth.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsPathPointSmooth.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0));
        _columnsPathPointSmooth.put("speed", new TableInfo.Column("speed", "REAL", true, 0));
        _columnsPathPointSmooth.put("bearing", new TableInfo.Column("bearing", "REAL", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPathPointSmooth = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPathPointSmooth = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPathPointSmooth = new TableInfo("path_point_smooth", _columnsPathPointSmooth, _foreignKeysPathPointSmooth, _indicesPathPointSmooth);
        final TableInfo _existingPathPointSmooth = TableInfo.read(_db, "path_point_smooth");
        if (! _infoPathPointSmooth.equals(_existingPathPointSmooth)) {
          throw new IllegalStateException("Migration didn't properly handle path_point_smooth(com.ixrovo.goodfit.run.room.model.PathPointSmooth).\n"
                  + " Expected:\n" + _infoPathPointSmooth + "\n"
                  + " Found:\n" + _existingPathPointSmooth);
        }
      }
    }, "71ba4109c180b7eedebeda15eac3964a", "c5604453013158888de974a4e52d6f8d");
    // The helper takes the database name from the caller's configuration, and all schema work
    // travels in _openCallback. The factory in configuration chooses the concrete SQLite
    // implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the tables created above. The tracker watches them so that writes to
    // any of them can notify observers.
    return new InvalidationTracker(this, "running_summary","running_fatburn","step_info","path_point_origin","path_point_smooth");
  }

  @Override
  public void clearAllTables() {
    // The call throws when made on the main thread, since deleting every row, checkpointing and
    // VACUUM can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls back
      // all five deletes, leaving every table as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `running_summary`");
      _db.execSQL("DELETE FROM `running_fatburn`");
      _db.execSQL("DELETE FROM `step_info`");
      _db.execSQL("DELETE FROM `path_point_origin`");
      _db.execSQL("DELETE FROM `path_point_smooth`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log pages into the main file. The cursor is closed at
      // once because only the side effect matters. VACUUM is skipped while the connection is still
      // inside an outer transaction, because SQLite refuses to VACUUM within a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RunningSummaryDao runningSummaryDao() {
    // This is double-checked locking. The unlocked read serves the usual case, and the second null
    // check under synchronized(this) stops two threads from each building an implementation, so
    // every caller gets the same instance. The other four getters repeat this pattern for their
    // own fields.
    if (_runningSummaryDao != null) {
      return _runningSummaryDao;
    } else {
      synchronized(this) {
        if(_runningSummaryDao == null) {
          _runningSummaryDao = new RunningSummaryDao_Impl(this);
        }
        return _runningSummaryDao;
      }
    }
  }

  @Override
  public FatBurnDao fatBurnDao() {
    if (_fatBurnDao != null) {
      return _fatBurnDao;
    } else {
      synchronized(this) {
        if(_fatBurnDao == null) {
          _fatBurnDao = new FatBurnDao_Impl(this);
        }
        return _fatBurnDao;
      }
    }
  }

  @Override
  public StepInfoDao stepInfoDao() {
    if (_stepInfoDao != null) {
      return _stepInfoDao;
    } else {
      synchronized(this) {
        if(_stepInfoDao == null) {
          _stepInfoDao = new StepInfoDao_Impl(this);
        }
        return _stepInfoDao;
      }
    }
  }

  @Override
  public PathPointOriginDao pathPointOriginDao() {
    if (_pathPointOriginDao != null) {
      return _pathPointOriginDao;
    } else {
      synchronized(this) {
        if(_pathPointOriginDao == null) {
          _pathPointOriginDao = new PathPointOriginDao_Impl(this);
        }
        return _pathPointOriginDao;
      }
    }
  }

  @Override
  public PathPointSmoothDao pathPointSmoothDao() {
    if (_pathPointSmoothDao != null) {
      return _pathPointSmoothDao;
    } else {
      synchronized(this) {
        if(_pathPointSmoothDao == null) {
          // The implementation receives this database, so its queries go through the same open
          // helper, transactions and invalidation tracker as the other DAOs.
          _pathPointSmoothDao = new PathPointSmoothDao_Impl(this);
        }
        return _pathPointSmoothDao;
      }
    }
  }
}
