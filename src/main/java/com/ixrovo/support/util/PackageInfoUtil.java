/*
 * Reads this app's version, label and foreground state from the system on each call, caching
 * nothing. The version getters go through info, and a failed lookup gives 0 or "" instead of an
 * exception; isAppOnForeground is the same check as isAppForeground.
 */
package com.ixrovo.support.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/** This app's own version and name from the package manager, and whether it is in the foreground. */
public class PackageInfoUtil {

    private static PackageInfo info(Context context) {
        try {
            // Flags 0 asks for the basic package info only; the app's own package is looked up,
            // and a NameNotFoundException still gives null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = info(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = info(context);
        // versionName can be unset in the manifest, so null is read as "" too.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(ai));
    }

    /** True when one of this app's processes is in the foreground. */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String pkg = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // startsWith also matches the app's extra processes, named like "<package>:remote";
            // only IMPORTANCE_FOREGROUND counts, so a process that is merely visible gives false.
            if (p.processName != null && p.processName.startsWith(pkg)
                    && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppOnForeground(Context context) {
        return isAppForeground(context);
    }
}
