/*
 * One SQLite database with two tables keyed by time: walk_hour holds each hour's running day total
 * and walk_day each day's total. Every hourly save also raises the matching day row, so the day
 * table follows the hour table without a separate write. Reads return the rows in a closed time
 * range, newest first, through one shared helper.
 */
package com.ixrovo.pedometer.coremodule.newdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrovo.pedometer.coremodule.data.model.WalkDataInfo;
import com.ixrovo.pedometer.coremodule.data.model.WalkDataInfoPerHour;
import com.ixrovo.pedometer.coremodule.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The step tables: per hour (the day's steps up to that hour) and per day; newest rows first.
 */
public class NewStepDBManager extends SQLiteOpenHelper {

    /**
     * Created lazily in db() under the class lock from the application context, so one helper and
     * its open connection serve all callers.
     */
    private static NewStepDBManager instance;

    private NewStepDBManager(Context context) {
        super(context, "new_step.db", null, 1);
    }

    private static synchronized SQLiteDatabase db(Context context) {
        if (instance == null) {
            instance = new NewStepDBManager(context.getApplicationContext());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // time is the primary key, so there is at most one row per hour start or day start.
        db.execSQL("CREATE TABLE walk_hour (time INTEGER PRIMARY KEY, step_count INTEGER)");
        db.execSQL("CREATE TABLE walk_day (time INTEGER PRIMARY KEY, step_count INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the day's steps up to the row's hour, and the day's total. */
    public static void saveWalkDataInfoPerHour(Context context, WalkDataInfoPerHour info) {
        SQLiteDatabase db = db(context);
        ContentValues values = new ContentValues();
        values.put("time", info.time);
        values.put("step_count", info.stepCount);
        // CONFLICT_REPLACE overwrites an earlier value for the same hour, so the newest total for
        // that hour wins, even when it is smaller.
        db.insertWithOnConflict("walk_hour", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        long day = TimeUtil.getDayStart(info.time);
        // The day row keeps the larger of its stored total and this hour's total. For example, a
        // stored 3000 and an older hour replayed with 2500 leaves 3000, while 3200 raises it. A
        // missing day row counts as 0 through IFNULL.
        db.execSQL("INSERT OR REPLACE INTO walk_day (time, step_count) VALUES (?, MAX(?, IFNULL((SELECT step_count FROM walk_day WHERE time = ?), 0)))",
                new Object[]{day, info.stepCount, day});
    }

    /** The days whose start lies in [from, to]. */
    public static List<WalkDataInfo> queryWalkDataInfo(Context context, long from, long to) {
        List<WalkDataInfo> list = new ArrayList<>();
        try (Cursor cursor = query(context, "walk_day", from, to)) {
            while (cursor.moveToNext()) {
                WalkDataInfo info = new WalkDataInfo();
                info.time = cursor.getLong(0);
                info.stepCount = cursor.getInt(1);
                list.add(info);
            }
        }
        return list;
    }

    /** The hours whose start lies in [from, to]. */
    public static List<WalkDataInfoPerHour> queryWalkDataInfoPerHour(Context context, long from, long to) {
        List<WalkDataInfoPerHour> list = new ArrayList<>();
        try (Cursor cursor = query(context, "walk_hour", from, to)) {
            while (cursor.moveToNext()) {
                WalkDataInfoPerHour info = new WalkDataInfoPerHour();
                info.time = cursor.getLong(0);
                info.stepCount = cursor.getInt(1);
                list.add(info);
            }
        }
        return list;
    }

    private static Cursor query(Context context, String table, long from, long to) {
        // Both bounds are inclusive. The string arguments are converted by the INTEGER column's
        // affinity before comparison. "time DESC" puts the newest row first.
        return db(context).query(table, new String[]{"time", "step_count"}, "time >= ? AND time <= ?",
                new String[]{String.valueOf(from), String.valueOf(to)}, null, null, "time DESC");
    }
}
