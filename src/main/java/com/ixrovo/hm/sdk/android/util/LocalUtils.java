/*
 * Static helpers with no shared state: toasts that ignore a missing context or text, the app's
 * version read from PackageManager, the size and use of the data partition from StatFs, and a
 * check for an su binary in four fixed folders. Both version getters go through packageInfo, so
 * both fall back to "" and 0 when the package lookup fails.
 */
package com.ixrovo.hm.sdk.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

/**
 * Small helpers of the health SDK: toasts, the app's version, the disk and the root check.
 */
public class LocalUtils {

    public static void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The application context is used so the toast holds no reference to an Activity that may
        // close first.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        // getString throws for an unknown id; the resolved text still goes through the empty check
        // above.
        showToast(context, context.getString(resId));
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The version name, e.g. "5.2.0"; "" when unknown.
     */
    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Size of the data partition, e.g. "12.5G".
     */
    public static String getDiskTotal() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Bytes are divided by 2^30 as a float and printed with one decimal and a dot (Locale.US),
        // so 13421772800 bytes gives "12.5G".
        return String.format(java.util.Locale.US, "%.1fG", stat.getTotalBytes() / (1024f * 1024f * 1024f));
    }

    /**
     * Share of the data partition in use, e.g. "63%".
     */
    public static String getDiskCurrentPercent() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = stat.getTotalBytes();
        if (total <= 0) {
            return "0%";
        }
        // Integer division truncates, so 64 GB total with 24 GB available gives 100*40/64 = 62%.
        return (100 * (total - stat.getAvailableBytes()) / total) + "%";
    }

    /**
     * "true" when an su binary is found, else "false".
     */
    public static String isRooted() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/"}) {
            if (new File(dir + "su").exists()) {
                return "true";
            }
        }
        return "false";
    }
}
