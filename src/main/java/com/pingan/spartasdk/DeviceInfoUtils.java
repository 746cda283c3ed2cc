/*
 * Collects device and environment readings, each through its own static method that catches
 * failures and returns a fallback such as an empty string, 0, -1 or "unknown" instead of throwing.
 * Values come from Android system services, from files under /proc and /sys read through
 * FileUtils, and from running ls -l as a shell command. getDeviceId keeps a random UUID in a file
 * in the app data directory, so later calls return the same value. Storage sizes are in kilobytes,
 * and -1 means external storage is not mounted.
 */
package com.pingan.spartasdk;

import android.content.Context;
import android.hardware.SensorManager;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: 设备信息工具类
 */
public final class DeviceInfoUtils {

    static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            return "";
        }
    }

    static int getSensorCount(Context context) {
        try {
            // Type -1 is the all-types value, so every sensor is counted without filtering by
            // type.
            return ((SensorManager) context.getSystemService("sensor")).getSensorList(-1).size();
        } catch (Exception e) {
            return 0;
        }
    }

    static int getTimeZoneOffset() {
        try {
            // Whole hours from UTC, ignoring daylight saving; integer division truncates toward
            // zero, so +5:30 gives 5 and -3:30 gives -3.
            return TimeZone.getDefault().getRawOffset() / 3600000;
        } catch (Exception e) {
            return 0;
        }
    }

    static String getLocaleLanguage() {
        try {
            // Returns the ISO language code such as en, while the fallback is the full word
            // English.
            return Locale.getDefault().getLanguage();
        } catch (Exception e) {
            return "English";
        }
    }

    static String getSimOperatorName2(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService("phone")).getSimOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    static String getLocaleLanguageName() {
        try {
            // Same body as getLocaleLanguage, so it also returns the language code and not a
            // display name.
            return Locale.getDefault().getLanguage();
        } catch (Exception e) {
            return "English";
        }
    }

    static long getElapsedRealtime() {
        try {
            // Milliseconds since boot, counting time spent in deep sleep.
            return SystemClock.elapsedRealtime();
        } catch (Exception e) {
            return 0;
        }
    }

    static String getConfigurationString(Context context) {
        try {
            return context.getResources().getConfiguration().toString();
        } catch (Exception e) {
            return "";
        }
    }

    static String getScreenSize(Context context) {
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            if (displayMetrics != null) {
                int i = displayMetrics.widthPixels;
                int i2 = displayMetrics.heightPixels;
                // Short side first keeps the string the same in either orientation: a 1080x2340
                // screen at 440 dpi gives 1080*2340*440.
                int min = Math.min(i, i2);
                return min + "*" + Math.max(i, i2) + "*" + displayMetrics.densityDpi;
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    static String getProxyAddress() {
        try {
            // Gives host:port of the system default proxy, or an empty string when no proxy host
            // is set.
            return !TextUtils.isEmpty(Proxy.getDefaultHost()) ? Proxy.getDefaultHost() + ":" + Proxy.getDefaultPort() : "";
        } catch (Exception e) {
            return "";
        }
    }

    static String getHostname() {
        try {
            // Build's private static getString reads a system property; reflection reaches it for
            // net.hostname, and any failure, a null result included, yields "unknown".
            Method declaredMethod = Build.class.getDeclaredMethod("getString", String.class);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(null, "net.hostname").toString();
        } catch (Exception e) {
            return "unknown";
        }
    }

    static String getGatewayIp(Context context) {
        try {
            // The DHCP gateway is held as an int, which formatIpAddress turns into dotted-quad
            // form.
            return Formatter.formatIpAddress(((WifiManager) context.getSystemService("wifi")).getDhcpInfo().gateway);
        } catch (Exception e) {
            return "";
        }
    }

    static int getSensorFlags(Context context) {
        // Starts with all 21 low bits set, since 2097151 is 2^21 - 1, and clears one bit for each
        // missing sensor type.
        int i = 2097151;
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService("sensor");
            // Position i2 pairs a sensor type in iArr with a bit in iArr2, so bit order follows
            // the array and not the type number; if only type 13 at position 1 is missing, the
            // result is 2097151 - 2 = 2097149.
            int[] iArr = {1, 13, 15, 20, 9, 4, 16, 21, 5, 10, 2, 14, 3, 6, 8, 12, 11, 17, 19, 18, 7};
            int[] iArr2 = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536, 131072, 262144, 524288, 1048576};
            for (int i2 = 0; i2 < 21; i2++) {
                if (sensorManager.getDefaultSensor(iArr[i2]) == null) {
                    i ^= iArr2[i2];
                }
            }
        } catch (Exception e) {
        }
        // If a lookup throws, bits not yet checked stay set, so those sensors read as present.
        return i;
    }

    static String[] getCpuInfo() {
        // readFileText returns empty text on failure, so unmatched fields stay empty strings.
        String readFileText = FileUtils.readFileText("/proc/cpuinfo");
        String[] strArr = {"", "", ""};
        try {
            // Each pattern captures the rest of the line after the colon at the first occurrence
            // of its key, because . does not cross a newline; result order is processor, hardware,
            // serial.
            String[] strArr2 = {"Processor\\s*:\\s*(.*)$?", "Hardware\\s*:\\s*(.*)$?", "Serial\\s*:\\s*(.*)$?"};
            for (int i = 0; i < 3; i++) {
                Matcher matcher = Pattern.compile(strArr2[i]).matcher(readFileText);
                if (matcher.find()) {
                    strArr[i] = matcher.toMatchResult().group(1).trim();
                }
            }
            return strArr;
        } catch (Exception e) {
            return strArr;
        }
    }

    static int getCpuCoreCount() {
        try {
            if (FileUtils.fileExists("/sys/devices/system/cpu/kernel_max")) {
                // kernel_max holds the highest CPU index the kernel supports, so adding 1 gives a
                // count: a file reading 7 yields 8.
                return Integer.parseInt(FileUtils.readFileText("/sys/devices/system/cpu/kernel_max").trim()) + 1;
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    static String getMaxCpuFreq() {
        try {
            // The value is in kHz and comes back empty when the file is missing.
            return FileUtils.readFileText("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").trim();
        } catch (Exception e) {
            return "";
        }
    }

    static String getDeviceId(Context context) {
        String str = "";
        try {
            // The ID is read or created only when external storage is mounted, even though the
            // file sits in the app data directory; otherwise the result is empty.
            if (isExternalStorageMounted()) {
                String path = context.getApplicationInfo().dataDir + System.getProperty("file.separator")
                        + "SpartaDeviceID";
                str = FileUtils.readFile(path);
                // A missing or empty file gets a fresh random UUID, and the file is then read
                // again so the result is what was stored; a failed write leaves it empty.
                if (!FileUtils.fileExists(path) || "".equals(str)) {
                    FileUtils.writeFile(UUID.randomUUID().toString(), path);
                }
                str = FileUtils.readFile(path);
            }
        } catch (Exception e) {
        }
        return str;
    }

    private static boolean isRooted() {
        // Counts as rooted only when an su binary exists in /system/bin or /system/xbin and ls -l
        // shows its owner execute slot set.
        if (new File("/system/bin/su").exists() && isOwnerExecutable("/system/bin/su")) {
            return true;
        }
        return new File("/system/xbin/su").exists() && isOwnerExecutable("/system/xbin/su");
    }

    static boolean isExternalStorageMounted() {
        try {
            // Only the exact state "mounted" counts, so read-only media returns false.
            return Environment.getExternalStorageState().equals("mounted");
        } catch (Exception e) {
            return false;
        }
    }

    static long getExternalStorageTotal() {
        if (!isExternalStorageMounted()) {
            // -1 marks unmounted storage, distinct from 0, which marks a failure while reading.
            return -1L;
        }
        try {
            return getStorageTotalKb(new StatFs(Environment.getExternalStorageDirectory().getPath()));
        } catch (Exception e) {
            return 0L;
        }
    }

    static long getExternalStorageAvailable() {
        if (!isExternalStorageMounted()) {
            return -1L;
        }
        try {
            return getStorageAvailableKb(new StatFs(Environment.getExternalStorageDirectory().getPath()));
        } catch (Exception e) {
            return 0L;
        }
    }

    static long getDataStorageTotal() {
        try {
            return getStorageTotalKb(new StatFs(Environment.getDataDirectory().getPath()));
        } catch (Exception e) {
            return 0L;
        }
    }

    static long getDataStorageAvailable() {
        try {
            return getStorageAvailableKb(new StatFs(Environment.getDataDirectory().getPath()));
        } catch (Exception e) {
            return 0L;
        }
    }

    @SuppressWarnings("deprecation")
    private static long getStorageTotalKb(StatFs statFs) {
        try {
            // Blocks times block size divided by 1024 gives KB; API 18 added the long getters, and
            // older devices widen the int getters to long before multiplying, so 1,000,000 blocks
            // of 4096 bytes give 4,000,000 KB without int overflow.
            return Build.VERSION.SDK_INT > 17 ? (statFs.getBlockCountLong() * statFs.getBlockSizeLong()) / 1024 : (((long) statFs.getBlockCount()) * ((long) statFs.getBlockSize())) / 1024;
        } catch (Exception e) {
            return 0L;
        }
    }

    @SuppressWarnings("deprecation")
    private static long getStorageAvailableKb(StatFs statFs) {
        try {
            // Counts only the blocks available to apps, not free blocks reserved for root,
            // computed the same way as the total.
            return Build.VERSION.SDK_INT > 17 ? (statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong()) / 1024 : (((long) statFs.getAvailableBlocks()) * ((long) statFs.getBlockSize())) / 1024;
        } catch (Exception e) {
            return 0L;
        }
    }

    // 通过 "ls -l" 输出的第 4 个字符判断文件属主是否有执行(或 setuid)权限
    private static boolean isOwnerExecutable(String path) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l ".concat(String.valueOf(path)));
            // Only the first output line is read, which for ls -l on a single file is that file's
            // entry.
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            if (line != null && line.length() >= 4) {
                // For example, a line starting -rwsr-x--- has s at index 3 and returns true, while
                // -rw-r--r-- has - and returns false.
                char permission = line.charAt(3);
                if (permission == 's' || permission == 'x') {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            // destroy runs on every path, including failures, so the child process is not left
            // running.
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception e) {
                }
            }
        }
    }
}
