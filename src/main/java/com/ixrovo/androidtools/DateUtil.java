/*
 * Formats times for display with SimpleDateFormat in the default locale, building a new formatter
 * on every call. The two formatTime methods give a clock-style length and a date that gets shorter
 * for recent times.
 */
package com.ixrovo.androidtools;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates and durations as text. */
public class DateUtil {

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    /** A time in milliseconds given as text; text that is not a number comes back as it is. */
    public static String formatDate(String millis, String pattern) {
        try {
            return format(Long.parseLong(millis.trim()), pattern);
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    /** A play position or length in milliseconds as m:ss, or h:mm:ss from an hour up. */
    public static String formatTime(long millis) {
        // Negative times show as 00:00. For example, 65000 gives 01:05 and 3725000 gives 1:02:05;
        // below an hour, minutes keep two digits.
        long seconds = Math.max(0, millis / 1000);
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** A message time: HH:mm today, MM-dd HH:mm this year, yyyy-MM-dd before. */
    public static String formatTime(long millis, Context context) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // The year is checked first because day of year alone would match the same date in another
        // year. Future times follow the same rules.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return format(millis, "yyyy-MM-dd");
        }
        if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            return format(millis, "MM-dd HH:mm");
        }
        return format(millis, "HH:mm");
    }
}
