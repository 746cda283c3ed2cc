/*
 * One calendar day and the tasks due on it.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One day of the health calendar and its tasks.
 */
public class HealthCalendar implements Serializable {
    public long day;
    public List<HealthTask> list;
}
