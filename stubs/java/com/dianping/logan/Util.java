// Stand-in for the Logan logging library's Util (not served on Maven Central): today's start and the name of that day's log.
package com.dianping.logan;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Util {

    /** The start of today, in milliseconds. */
    public static long getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The log of the day that starts at this time, named by its date (yyyy-MM-dd). */
    public static String getDateStr(long dayStart) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(dayStart));
    }
}
