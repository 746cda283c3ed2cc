/*
 * Static helpers that read facts about the installed app and the device. Version and install times
 * come from PackageManager, with fallback values when the lookup fails. Storage, memory, CPU,
 * build date and raw file contents are read from the file system and returned as strings. Each
 * method stands alone and swallows its I/O errors, returning an empty string or a default instead
 * of throwing, which lets DeviceExtraInfo call them one after another.
 */
package com.ixrovo.bricksandroid.framework.Library;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class DevInfoUtil {
    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "1.0.0.0";
    }

    //获取应用的第一次安装时间
    public static long getFirstInstallTime(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    //获取应用的最后一次更新时间
    public static long getLastUpdateTime(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns "1" as soon as any listed su path exists and "0" otherwise; it checks only that the
     * file is present, not that it can run.
     */
    public static String isRooted(){
        String[] paths = { "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su" };
        for (String path : paths) {
            if (new File(path).exists()) return "1";
        }
        return "0";
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static String getUsedRootSize() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StatFs statFs = new StatFs(Environment.getRootDirectory().getAbsolutePath());
            return Long.toString(((long) statFs.getBlockCount() * statFs.getBlockSize()
                    - (long) statFs.getAvailableBlocks() * statFs.getBlockSize()) / 1024);
        } else {
            StatFs statFs = new StatFs(Environment.getRootDirectory().getAbsolutePath());
            return Long.toString((statFs.getBlockCountLong() * statFs.getBlockSizeLong()
                    - statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong()) / 1024);
        }
    }

    /**
     * Returns null or empty names unchanged and returns an empty string when the file is missing
     * or unreadable. Otherwise it returns every line with a newline appended, so a non-empty
     * result always ends in a newline.
     */
    public static String readFile(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return filename;
        }

        StringBuffer buffer = new StringBuffer();
        File file = new File(filename);
        if(file.exists()) {
            FileReader input = null;
            try {
                input = new FileReader(file);
                BufferedReader buffin = new BufferedReader(input);
                String line;
                while ((line = buffin.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                if (buffin != null) {
                    buffin.close();
                }
            } catch (IOException e) {
                Log.w("MobileApi", "Fail to open system file: " + filename);
            }
        }

        return buffer.toString();
    }

    /**
     * Keeps only the first line containing MemTotal, with all spaces removed, so "MemTotal:
     * 3809520 kB" becomes "MemTotal:3809520kB". The result is empty when the file is absent or has
     * no such line.
     */
    public static String getMemTotal() {
        StringBuffer buffer = new StringBuffer();
        File file = new File("/proc/meminfo");
        if(file.exists()) {
            FileReader input = null;
            try {
                input = new FileReader(file);
                BufferedReader buffin = new BufferedReader(input);
                String line;
                while ((line = buffin.readLine()) != null) {
                    if(line.contains("MemTotal")) {
                        line = line.replace(" ","");
                        buffer.append(line);
                        break;
                    }
                }
                if (buffin != null) {
                    buffin.close();
                }
            } catch (IOException e) {
                Log.w("MobileApi", "Fail to open system file: /proc/meminfo");
            }
        }

        return buffer.toString();
    }

    /**
     * The match is case-sensitive, so only a line containing "Processor" with a capital P is kept;
     * the first such line is returned as is, otherwise an empty string.
     */
    public static String getCpuInfo() {
        StringBuffer buffer = new StringBuffer();
        File file = new File("/proc/cpuinfo");
        if(file.exists()) {
            FileReader input = null;
            try {
                input = new FileReader(file);
                BufferedReader buffin = new BufferedReader(input);
                String line;
                while ((line = buffin.readLine()) != null) {
                    if(line.contains("Processor")) {
                        buffer.append(line);
                        break;
                    }
                }
                if (buffin != null) {
                    buffin.close();
                }
            } catch (IOException e) {
                Log.w("MobileApi", "Fail to open system file: /proc/cpuinfo");
            }
        }

        return buffer.toString();
    }

    /**
     * Returns the whole first matching line of build.prop, key included (in the form
     * "ro.build.date.utc=value"), not just the value.
     */
    public static String getBuildDate() {
        StringBuffer buffer = new StringBuffer();
        File file = new File("/system/build.prop");
        if(file.exists()) {
            FileReader input = null;
            try {
                input = new FileReader(file);
                BufferedReader buffin = new BufferedReader(input);
                String line;
                while ((line = buffin.readLine()) != null) {
                    if(line.contains("ro.build.date.utc")) {
                        buffer.append(line);
                        break;
                    }
                }
                if (buffin != null) {
                    buffin.close();
                }
            } catch (IOException e) {
                Log.w("MobileApi", "Fail to open system file: /system/build.prop");
            }
        }

        return buffer.toString();
    }

}
