/*
 * Local-time date helpers built on Calendar in the device's default zone. They key step rows by
 * day start and let callers compare a stored day with today.
 */
package com.ixrovo.pedometer.coremodule.util;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day arithmetic of the step data, in the device's time zone.
 */
public class TimeUtil {

    /** The start of the day `days` days before the day of `time`. */
    public static long getDayStartDaysBefore(long time, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDayStart(time));
        // Subtracting calendar days rather than 24-hour spans keeps the result on midnight across
        // daylight-saving changes; for example, 7 days before a Tuesday gives the previous
        // Tuesday's 00:00.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTimeInMillis();
    }

    /** The start of the day of `time`. */
    public static long getDayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The date of `time` as yyyy-MM-dd. */
    public static String formatDate(long time) {
        // Locale.US keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /** True in the first ten minutes after the device started (a reboot). */
    public static boolean isJustBooted() {
        // elapsedRealtime counts from boot, including deep sleep, so 600000 ms is ten minutes of
        // uptime.
        return SystemClock.elapsedRealtime() < 10 * 60 * 1000;
    }
}
