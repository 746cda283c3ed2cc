/*
 * Works on millisecond timestamps. getDayStartTimer truncates a time to local midnight, and
 * isToday and isPast compare against the same truncation of the current time.
 */
package com.ixrovo.hm.sdk.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day arithmetic of the health SDK, in the device's time zone.
 */
public class DateUtil {

    /**
     * The first millisecond of the day the time falls on.
     */
    public static long getDayStartTimer(long time) {
        // Calendar.getInstance uses the default time zone, so results shift when the device's zone
        // changes.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean isToday(long time) {
        // Both sides are truncated to midnight, so any two times within the same local day compare
        // equal.
        return getDayStartTimer(time) == getDayStartTimer(System.currentTimeMillis());
    }

    /**
     * Whether the time lies before today.
     */
    public static boolean isPast(long time) {
        // Compares against today's midnight, so a time earlier today is not past: yesterday 23:59
        // is past, today 00:00 is not.
        return time < getDayStartTimer(System.currentTimeMillis());
    }

    /**
     * The time as "yyyy-MM-dd".
     */
    public static String tranlateTimeStamp2Date(long time) {
        // A fresh SimpleDateFormat is made on each call, since that class does not support being
        // shared across threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
