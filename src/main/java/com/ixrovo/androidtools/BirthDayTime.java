/*
 * Holds a date as three numbers, with a factory that reads them from a time in the device's
 * default time zone.
 */
package com.ixrovo.androidtools;

import java.util.Calendar;

/** A birthday as year, month (1..12) and day of month. */
public class BirthDayTime {
    public final int year;
    public final int month;
    public final int day;

    public BirthDayTime(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** The local date of a time in milliseconds. */
    public static BirthDayTime fromMillis(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Calendar months run from 0 to 11, so 1 is added: January gives 1.
        return new BirthDayTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
