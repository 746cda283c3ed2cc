/*
 * Static pedometer helpers. One checks login through the user info service, and one finds which
 * app process the code runs in. The rest store the step blacklist flag and the user's height,
 * weight and birthday through NewPrefUtil. Height, weight and birthday go into the new_log_status
 * preferences as longs, while the blacklist flag is stored as the string "true" or "false".
 */
package com.ixrovo.pedometer.coremodule;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.ixrovo.androidtools.BirthDayTime;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.pedometer.coremodule.newdata.NewPrefUtil;

/**
 * Pedometer helpers: who is logged in and which process runs.
 */
public class NewPedometerUtil {

    /** True when no user is logged in, so step data can't be loaded or sent. */
    public static boolean isNotLoggedIn() {
        // A user id of 0 or below counts as logged out.
        return ServiceManager.get().getUserInfoService().getUserId() <= 0;
    }

    /** True when this code runs in the app's process of the given name suffix (e.g. ":RemoteStepService"). */
    public static boolean isInProcess(Context context, String processSuffix) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an activity manager or a process list the current process can't be identified,
        // so the answer is false.
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            // Finds this process by pid and matches only the end of its name. For example
            // "pkg:RemoteStepService" matches ":RemoteStepService", while a process named "pkg"
            // does not.
            if (info.pid == Process.myPid()) {
                return info.processName != null && info.processName.endsWith(processSuffix);
            }
        }
        return false;
    }

    /** Whether the step blacklist (counting blocked for listed devices) applies. */
    public static void setStepBlacklistEnabled(Context context, boolean enabled) {
        NewPrefUtil.putString(context, "enableStepBlacklist", String.valueOf(enabled));
    }

    /** The user's height in cm, for the distance and calories of the steps. */
    public static void setHeight(Context context, int height) {
        NewPrefUtil.putLong("new_log_status", context, "user_height", height);
    }

    /** The user's weight in kg. */
    public static void setWeight(Context context, int weight) {
        NewPrefUtil.putLong("new_log_status", context, "user_weight", weight);
    }

    /** The user's birthday, kept as yyyyMMdd. */
    public static void setBirthday(Context context, BirthDayTime birthday) {
        // Packs the date into one number: year 2000, month 3, day 7 gives 2000*10000 + 3*100 + 7 =
        // 20000307.
        NewPrefUtil.putLong("new_log_status", context, "user_birthday",
                birthday.year * 10000L + birthday.month * 100L + birthday.day);
    }
}
