/*
 * Turns millisecond timestamps into display strings for message items. The helpers compare
 * calendar fields in the device's default time zone and locale, and formatRelativeTime uses them
 * to choose between a resource string, a minute count or a date pattern.
 */
package com.pingan.papd.medical.mainpage.utils;

import com.ixrovo.iwear.R;
import com.pingan.papd.PriDocApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MessageItemTimeUtils {


    /**
     * 判断是否同一天
     */
    public static boolean isSameDay(long time1, long time2) {
        GregorianCalendar calendarTime1 = new GregorianCalendar();
        calendarTime1.setTimeInMillis(time1);

        GregorianCalendar calendarTime2 = new GregorianCalendar();
        calendarTime2.setTimeInMillis(time2);

        // Day of year alone repeats across years, so the year must match too.
        return isSameYear(calendarTime1, calendarTime2) && calendarTime1.get(Calendar.DAY_OF_YEAR) == calendarTime2.get(Calendar.DAY_OF_YEAR);
    }


    /**
     * 毫秒转为得格式
     */
    public static String formatTime(String format, long time) {
        // A new SimpleDateFormat per call, since one instance is not safe to share between
        // threads.
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(new Date(time));
    }

    /**
     * 判断是否在同一年
     */
    public static boolean isSameYear(GregorianCalendar calendarTime1, GregorianCalendar calendarTime2) {
        return calendarTime1.get(Calendar.YEAR) == calendarTime2.get(Calendar.YEAR);
    }

    /**
     * 判断是否在同一年
     * @param time1  毫秒
     * @param time2  毫秒
     */
    public static boolean isSameYearMillis(long time1, long time2) {
        GregorianCalendar calendarTime1 = new GregorianCalendar();
        calendarTime1.setTimeInMillis(time1);

        GregorianCalendar calendarTime2 = new GregorianCalendar();
        calendarTime2.setTimeInMillis(time2);

        return calendarTime1.get(Calendar.YEAR) == calendarTime2.get(Calendar.YEAR);
    }

    /**
     * 是否相差n天
     */
    public static boolean isDayOffset(long time1, long time2, int dayOffset) {
        GregorianCalendar calendarTime1 = new GregorianCalendar();
        calendarTime1.setTimeInMillis(time1);

        GregorianCalendar calendarTime2 = new GregorianCalendar();
        calendarTime2.setTimeInMillis(time2);

        // Only same-year pairs can match, so Jan 1 against Dec 31 gives false even though they are
        // one day apart.
        if (calendarTime1.get(Calendar.YEAR) == calendarTime2.get(Calendar.YEAR)) {
            // Positive when time1 is the later day; formatRelativeTime passes now first, so an
            // offset of 1 means time fell on yesterday.
            int temp = calendarTime1.get(Calendar.DAY_OF_YEAR) - calendarTime2.get(Calendar.DAY_OF_YEAR);
            if (temp == dayOffset) {
                return true;
            }
        }
        return false;
    }

    /**
     *格式化时间为相对时间
     * @param time       时间戳，单位毫秒
     * @return           返回相对时间格式串
     */
    public static String formatRelativeTime(long time) {
        long now = System.currentTimeMillis();
        // Dividing by 1000 drops partial seconds. The int cast is exact only for gaps under about
        // 68 years.
        int secondsAgo = (int) ((now - time) / 1000);
        if (secondsAgo >= 0) {
            // Checks run in order, so a time 90 minutes ago shows minutes only because the
            // under-an-hour case comes before the same-day case.
            if (secondsAgo < 60) {
                return getStringById(R.string.msg_time_latter);
            } else if (secondsAgo < 3600) {
                int minute = secondsAgo / 60;
                // Example: a message sent 150 seconds ago gives 150 / 60 = 2, which is formatted
                // into the minute template.
                return String.format(getStringById(R.string.msg_time_five_minute_age), minute);
            } else if (isSameDay(now, time)) {
                return formatTime("HH:mm", time);
            } else if (isDayOffset(now, time, 1)) {
                return getStringById(R.string.msg_time_yesterday);
            } else if (isDayOffset(now, time, 2)) {
                return getStringById(R.string.msg_time_before_yesterday);
            } else if (isSameYearMillis(now, time)) {
                // Past times older than the day before yesterday but in the current year show
                // month and day only.
                return formatTime("MM-dd", time);
            } else {
                return formatTime("yyyy-MM-dd", time);
            }
        }

        // Future timestamps up to 600 seconds ahead, for example from clock skew, are shown like a
        // message under a minute old.
        if (secondsAgo >= -10 * 60) {
            return getStringById(R.string.msg_time_latter);
        } else {
            // Further in the future, today's date is shown rather than the timestamp's own date.
            return formatTime("yyyy-MM-dd", now);
        }

    }

    private static String getStringById(int id) {
        return PriDocApplication.getAppContext().getResources().getString(id);
    }
}
