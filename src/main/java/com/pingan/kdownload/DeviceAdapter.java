/*
 * Static device checks made before a download: whether HTTPS URLs must be downgraded, and whether
 * app-specific external storage exists.
 */
package com.pingan.kdownload;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 设备适配
 */
public class DeviceAdapter {
    /**
     * 是否支持https协议下载
     */
    public static boolean isHttpsSupported() {
        // Only vivo devices at API 22 or lower report false.
        boolean vivoWithSdkAtMost22 = "vivo".equals(Build.BRAND) && Build.VERSION.SDK_INT <= 22;
        if (vivoWithSdkAtMost22) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isExternalStorageUnavailable(Context context) {
        File externalFileDir = context.getExternalFilesDir(null);
        return externalFileDir == null;
    }
}
