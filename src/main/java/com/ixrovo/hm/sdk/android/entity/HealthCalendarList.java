/*
 * Gson holder of the calendar's days, the server's current date and two page switches.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The gateway's health calendar: its days, the server's date and two switches of the plan page.
 */
public class HealthCalendarList implements Serializable {
    public List<HealthCalendar> list;
    public long currentDate;
    public boolean hasNewPlan;
    public boolean showGroupButton;
}
