/*
 * Chooses the ad cache directory: the app's external files directory when external storage is
 * mounted, an internal path ending in /pajk/papd/ when that directory is unavailable, and "" when
 * storage is not mounted.
 */
package com.ixrovo.advertmodule.util;

import android.content.Context;
import android.os.Environment;

import com.ixrovo.support.util.StorageUtils;

import java.io.File;

public class SDCardUtil {
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState() != null && Environment.getExternalStorageState().equals("mounted");
    }

    public static String getAdCacheDir(Context context) {
        if (isSdCardMounted()) {
            File externalFilesDir = context.getExternalFilesDir((String)null);
            return externalFilesDir == null ? StorageUtils.getAppFilesDirectory(context) + "/pajk/papd/" : externalFilesDir.getAbsolutePath();
        } else {
            return "";
        }
    }
}
