/*
 * One task of a plan as it appears on a calendar day.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

/**
 * A task of a health plan on one day of the calendar.
 */
public class HealthTask implements Serializable {
    public long taskId;
    public long groupId;
    public String groupTitle;
    public String name;
    public String remindTitle;
    public String remindContent;
    /** When the reminder is due that day (ms since the epoch); 0 = no reminder. */
    public long remindTime;
    /** "NONE" for a task done once, else how often it comes back. */
    public String periodType;
    public int isAlertNotify;
    /** 0 to do, 1 done. */
    public int status;
    /** The JSON of the reminder's action button. */
    public String exValue;
}
