/*
 * Reads up to the last seven days of step records from Xiaomi's system provider, sums them into
 * hour buckets and turns those into running day totals, the same form the walk_hour table stores.
 * read does the shared work; readStepsAsync runs it on a new thread, and readCurrentHourData picks
 * out the current hour.
 */
package com.ixrovo.pedometer.coremodule.stepcore.stepcount.xiaomi;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.ixrovo.pedometer.coremodule.data.model.WalkDataInfoPerHour;
import com.ixrovo.pedometer.coremodule.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Xiaomi phones keep their own step records (a system provider); the last seven days are read
 * from there, as the day's steps up to each hour.
 */
public class XiaomiStepStrategy {

    public interface StepsTaskListener {
        void onStepsRead(List<WalkDataInfoPerHour> walkDataInfoPerHourList);
    }

    static final Uri STEPS = Uri.parse("content://com.miui.providers.steps/item");
    private static final long HOUR = 60 * 60 * 1000;

    /** True on a Xiaomi phone that has the step records. */
    public static boolean isSupported(Context context) {
        // Both the maker and a resolvable provider are required; either one alone gives false.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                && context.getPackageManager().resolveContentProvider(STEPS.getAuthority(), 0) != null;
    }

    /** Reads the records on a worker thread; the listener gets an empty list when none can be read. */
    public static void readStepsAsync(final Context context, final StepsTaskListener listener) {
        // The listener runs on this worker thread, not the main thread.
        new Thread(() -> listener.onStepsRead(read(context)), "XiaomiSteps").start();
    }

    /** The current hour's record (the day's steps up to now); null when there is none. */
    public static WalkDataInfoPerHour readCurrentHourData(Context context) {
        List<WalkDataInfoPerHour> list = read(context);
        long hour = System.currentTimeMillis() - System.currentTimeMillis() % HOUR;
        // The list is oldest first, so its last entry is the newest hour. A last entry from an
        // earlier hour means no record this hour, which gives null.
        WalkDataInfoPerHour last = list.isEmpty() ? null : list.get(list.size() - 1);
        return last != null && last.time == hour ? last : null;
    }

    static List<WalkDataInfoPerHour> read(Context context) {
        // Covers today plus the seven days before it, from local midnight.
        long since = TimeUtil.getDayStartDaysBefore(System.currentTimeMillis(), 7);
        Map<Long, Integer> perHour = new TreeMap<>();
        try (Cursor cursor = context.getContentResolver().query(STEPS, new String[]{"_begin_time", "_steps"},
                "_begin_time >= ?", new String[]{String.valueOf(since)}, "_begin_time ASC")) {
            // A null cursor skips the loop and gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                // Records are bucketed by hour and summed; for example, 09:10 with 200 and 09:40
                // with 100 give 300 for 09:00.
                long hour = cursor.getLong(0) - cursor.getLong(0) % HOUR;
                Integer steps = perHour.get(hour);
                perHour.put(hour, (steps == null ? 0 : steps) + cursor.getInt(1));
            }
        } catch (RuntimeException e) {
            // A failure keeps the buckets read so far, so a partial list can come back.
            e.printStackTrace();
        }
        List<WalkDataInfoPerHour> list = new ArrayList<>();
        // -1 matches no day start, so the first entry always opens a new day.
        long day = -1;
        int daySteps = 0;
        for (Map.Entry<Long, Integer> entry : perHour.entrySet()) {
            // At each new day the running total resets to 0. Within a day, 09:00 with 300 and
            // 10:00 with 50 give rows of 300 and 350.
            if (TimeUtil.getDayStart(entry.getKey()) != day) {
                day = TimeUtil.getDayStart(entry.getKey());
                daySteps = 0;
            }
            daySteps += entry.getValue();
            WalkDataInfoPerHour info = new WalkDataInfoPerHour();
            info.time = entry.getKey();
            info.stepCount = daySteps;
            list.add(info);
        }
        return list;
    }
}
