/*
 * Tells whether today's Julian day is later than the day stored under check_day_int in log_status
 * preferences. Today is computed with the default zone's raw offset, so daylight saving is not
 * applied.
 */
package com.pingan.papd.utils;

import android.content.Context;
import android.text.format.Time;

import com.ixrovo.support.util.SharedPreferenceUtil;

import java.util.TimeZone;

public class StepSharedUtil {
    public static boolean hasDayChanged(Context context) {
        int checkDayInt = SharedPreferenceUtil.getInt(context, "log_status", "check_day_int");
        TimeZone tz = TimeZone.getDefault();
        int offsetSecond = tz.getRawOffset() / 1000;
        return Time.getJulianDay(System.currentTimeMillis(), offsetSecond) > checkDayInt;
    }
}
