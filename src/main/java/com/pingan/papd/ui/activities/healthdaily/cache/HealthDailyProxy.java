/*
 * Static access layer over the HealthDaily rows in the app database. Each call fetches DbUtils
 * from DBManager and runs one or more queries; no state is kept between calls. Reminder selection
 * works on status, remindTime and exRemindTime. updateRemindedTask raises exRemindTime so that
 * getNextAlarmTask skips the row, and resetGroupTask sets it back to 0 so the row qualifies again.
 * Status changes rewrite only the status column of every matching row.
 */
package com.pingan.papd.ui.activities.healthdaily.cache;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pingan.db.DBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The health plan's tasks on the phone (HealthDaily rows in the app database): what the calendar sync
 * stores, what the reminders read and what the user finishes, cancels or deletes.
 */
public class HealthDailyProxy {

    /**
     * A fresh lookup on every call; nothing is cached in this class.
     */
    private static DbUtils db(Context context) {
        return DBManager.getDbUtils(context);
    }

    private static List<HealthDaily> all(Context context) throws DbException {
        List<HealthDaily> list = db(context).findAll(HealthDaily.class);
        // findAll may hand back null on an empty table, and here it becomes an empty list so that
        // callers can loop without a check.
        return list == null ? new ArrayList<HealthDaily>() : list;
    }

    private static List<HealthDaily> byTask(Context context, long taskId) throws DbException {
        List<HealthDaily> list = db(context).findAll(Selector.from(HealthDaily.class).where("taskId", "=", taskId));
        return list == null ? new ArrayList<HealthDaily>() : list;
    }

    /** Stores the synced tasks; a task already stored for the same day is replaced. */
    public static void saveTasks(Context context, List<HealthDaily> dailies) throws DbException {
        // A null list throws NullPointerException, and an empty one changes nothing.
        for (HealthDaily daily : dailies) {
            // The delete matches on taskId and today rather than id, so a row synced again under a
            // new id replaces the old row for that day instead of adding a second one.
            db(context).delete(HealthDaily.class, WhereBuilder.b("taskId", "=", daily.taskId).and("today", "=", daily.today));
            db(context).saveOrUpdate(daily);
        }
    }

    /**
     * Scans every row and returns 0 when the table is empty.
     */
    public static long getMaxId(Context context) throws DbException {
        long max = 0;
        for (HealthDaily daily : all(context)) {
            max = Math.max(max, daily.id);
        }
        return max;
    }

    /** The stored task of the latest day, or null when none is stored. */
    public static HealthDaily getLatestTask(Context context) throws DbException {
        HealthDaily latest = null;
        for (HealthDaily daily : all(context)) {
            // The strict > keeps the first row found when several share the latest day.
            if (latest == null || daily.today > latest.today) {
                latest = daily;
            }
        }
        return latest;
    }

    /** The next reminder to set: the earliest one still to come of a task still to do and not reminded yet. */
    public static HealthDaily getNextAlarmTask(Context context) throws DbException {
        long now = System.currentTimeMillis();
        HealthDaily next = null;
        for (HealthDaily daily : all(context)) {
            // Example with now = 1000: a row with remindTime 900 is skipped as past, one with
            // remindTime 1200 and exRemindTime 1200 is skipped as already reminded, and one with
            // remindTime 1500 and exRemindTime 0 is kept.
            if (daily.status != HealthDaily.STATUS_TODO || daily.remindTime <= now
                    || daily.exRemindTime >= daily.remindTime) {
                continue;
            }
            // The smallest remaining remindTime wins; the result is null when no row qualifies.
            if (next == null || daily.remindTime < next.remindTime) {
                next = daily;
            }
        }
        return next;
    }

    /** The task whose reminder is due (the alarm names the task): its next occurrence still to remind. */
    public static HealthDaily getHealthDaily(Context context, long taskId) throws DbException {
        HealthDaily due = null;
        for (HealthDaily daily : byTask(context, taskId)) {
            // Unlike getNextAlarmTask, this ignores whether remindTime has passed. A row with
            // remindTime 0 or less always stays a candidate, whatever its exRemindTime.
            if (daily.status != HealthDaily.STATUS_TODO || (daily.exRemindTime >= daily.remindTime && daily.remindTime > 0)) {
                continue;
            }
            if (due == null || daily.remindTime < due.remindTime) {
                due = daily;
            }
        }
        return due;
    }

    /**
     * Same result as getNextAlarmTask.
     */
    public static HealthDaily getHealthDaily(Context context) throws DbException {
        return getNextAlarmTask(context);
    }

    /** The task was reminded now. */
    public static void updateRemindedTask(Context context, HealthDaily daily) throws DbException {
        // Raising exRemindTime to at least remindTime makes getNextAlarmTask skip the row. The
        // floor of 1 keeps it above the "not reminded" 0 when remindTime is 0. The passed object
        // is changed as well as the stored row.
        daily.exRemindTime = Math.max(daily.remindTime, 1);
        // Only the exRemindTime column is written; all other columns keep their stored values.
        db(context).update(daily, WhereBuilder.b("id", "=", daily.id), "exRemindTime");
    }

    /** Keeps a plan group's task as it is now (reminded today). */
    public static void updateGroupTask(Context context, HealthDaily daily) throws DbException {
        // saveOrUpdate writes every column of the object, inserting the row if its id is not yet
        // stored.
        db(context).saveOrUpdate(daily);
    }

    /** A plan group's task whose last reminder was before today is to be reminded again. */
    public static void resetGroupTask(Context context, HealthDaily daily) throws DbException {
        // Back to 0, so a to-do row whose remindTime is still ahead is picked up again by
        // getNextAlarmTask.
        daily.exRemindTime = 0;
        db(context).update(daily, WhereBuilder.b("id", "=", daily.id), "exRemindTime");
    }

    public static HealthDaily findTaskById(Context context, long taskId) throws DbException {
        List<HealthDaily> list = byTask(context, taskId);
        // Returns whichever row of the task the query returns first, on any day.
        return list.isEmpty() ? null : list.get(0);
    }

    /** A task done once is done on every day it is stored for. */
    public static void finishOnceTask(Context context, long taskId) throws DbException {
        setStatus(context, WhereBuilder.b("taskId", "=", taskId), HealthDaily.STATUS_DONE);
    }

    /** A task that comes back is done for today only. */
    public static void finishPeriodicTask(Context context, long taskId) throws DbException {
        long today = HdTaskUtils.getDayStart(System.currentTimeMillis());
        // today must match the stored value exactly, which holds because both sides come from
        // getDayStart. For example, a call at 18:00 marks only the row keyed to that day's
        // midnight.
        setStatus(context, WhereBuilder.b("taskId", "=", taskId).and("today", "=", today), HealthDaily.STATUS_DONE);
    }

    public static void cancelTask(Context context, long taskId) throws DbException {
        setStatus(context, WhereBuilder.b("taskId", "=", taskId), HealthDaily.STATUS_CANCELLED);
    }

    public static void deleteTaskById(Context context, long taskId) throws DbException {
        db(context).delete(HealthDaily.class, WhereBuilder.b("taskId", "=", taskId));
    }

    /** Whether the plan group's tasks are kept in the calendar (a daily group). */
    public static boolean isDailyGroup(Context context, long groupId) throws DbException {
        // Any stored row with the given groupId makes this true.
        return db(context).findFirst(Selector.from(HealthDaily.class).where("groupId", "=", groupId)) != null;
    }

    /** The stored tasks of a plan group. */
    public static List<HealthDaily> queryHealthDailies(Context context, long groupId) throws DbException {
        // findAll's result is passed through without the empty-list replacement that all and
        // byTask apply.
        return db(context).findAll(Selector.from(HealthDaily.class).where("groupId", "=", groupId));
    }

    private static void setStatus(Context context, WhereBuilder where, int status) throws DbException {
        // The other fields of the blank object are never written, because the update names only
        // the status column. Every row matching the where clause gets the new status.
        HealthDaily values = new HealthDaily();
        values.status = status;
        db(context).update(values, where, "status");
    }
}
