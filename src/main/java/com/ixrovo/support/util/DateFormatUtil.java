/*
 * Formats epoch milliseconds in the device's default time zone, with a new formatter per call and
 * US-locale digits.
 */
package com.ixrovo.support.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A time as date-and-time text. */
public class DateFormatUtil {

    /** E.g. "2026-12-14 09:30:00". */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
