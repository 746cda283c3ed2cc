/*
 * Helper that cuts a timestamp down to the start of its local calendar day, used to key health
 * tasks by day.
 */
package com.pingan.papd.ui.activities.healthdaily.cache;

import java.util.Calendar;

/**
 * Day arithmetic of the health plan's tasks (local time).
 */
public class HdTaskUtils {

    /** The start (00:00:00.000) of the day holding timeMillis. */
    public static long getDayStart(long timeMillis) {
        // Calendar.getInstance uses the device's default time zone, so 10:30 on a day maps to that
        // day's local midnight, not to midnight UTC.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
