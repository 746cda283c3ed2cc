/*
 * Turns today's date in the default time zone into an eight-digit number through a fresh
 * formatter.
 */
package com.ixrovo.support.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Today as a number. */
public class DateUtil {

    /** Today's date as yyyyMMdd, e.g. 20261214, so a later day is always a larger number. */
    public static long getCurrentDate() {
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }
}
