/*
 * Database row for one health task on one day, kept in the health_daily table through DbUtils
 * annotations. transferTaskToDaily builds a row from a synced HealthTask, cutting the day down to
 * its local midnight. HealthDailyProxy then stores these rows, picks reminders by comparing
 * remindTime with exRemindTime, and changes status to STATUS_DONE or STATUS_CANCELLED.
 */
package com.pingan.papd.ui.activities.healthdaily.cache;

import com.ixrovo.hm.sdk.android.entity.ActionItem;
import com.ixrovo.hm.sdk.android.entity.HealthTask;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * One day's task of the user's health plans as kept on the phone (table health_daily), with its
 * reminder: due at remindTime, last reminded at exRemindTime.
 */
@Table(name = "health_daily")
public class HealthDaily implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * STATUS_TODO is the only status that HealthDailyProxy offers for reminders.
     */
    public static final int STATUS_TODO = 0;
    public static final int STATUS_DONE = 1;
    public static final int STATUS_CANCELLED = 2;

    @Id(column = "id")
    @NoAutoIncrement
    public long id;
    @Column(column = "taskId")
    public long taskId;
    @Column(column = "groupId")
    public long groupId;
    @Column(column = "groupTitle")
    public String groupTitle;
    @Column(column = "name")
    public String name;
    @Column(column = "remindTitle")
    public String remindTitle;
    @Column(column = "remindContent")
    public String remindContent;
    /** The start of the task's day. */
    @Column(column = "today")
    public long today;
    @Column(column = "remindTime")
    public long remindTime;
    /**
     * A value of 0 means not reminded. HealthDailyProxy treats the occurrence as already reminded
     * once this is at least remindTime.
     */
    @Column(column = "exRemindTime")
    public long exRemindTime;
    @Column(column = "periodType")
    public String periodType;
    @Column(column = "isAlertNotify")
    public int isAlertNotify;
    @Column(column = "status")
    public int status;
    @Column(column = "exValue")
    public String exValue;
    /**
     * This field is not a column, so it is not stored, and a row read back from the table has it
     * null.
     */
    @Transient
    public ActionItem actionButton;

    /** The task of a calendar day as a stored row under the given id; null for no task. */
    public static HealthDaily transferTaskToDaily(HealthTask task, long day, long id) {
        if (task == null) {
            return null;
        }
        // exRemindTime stays 0 and actionButton stays null, so a freshly built row counts as not
        // yet reminded.
        HealthDaily daily = new HealthDaily();
        daily.id = id;
        daily.taskId = task.taskId;
        daily.groupId = task.groupId;
        daily.groupTitle = task.groupTitle;
        daily.name = task.name;
        daily.remindTitle = task.remindTitle;
        daily.remindContent = task.remindContent;
        // Cut down to local midnight so that every row of one day has the same today value, which
        // the equality queries in HealthDailyProxy rely on.
        daily.today = HdTaskUtils.getDayStart(day);
        daily.remindTime = task.remindTime;
        daily.periodType = task.periodType;
        daily.isAlertNotify = task.isAlertNotify;
        daily.status = task.status;
        daily.exValue = task.exValue;
        return daily;
    }
}
