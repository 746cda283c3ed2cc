/*
 * Gives the path of a cache folder for downloaded files.
 */
package com.android.mltcode.blecorelib.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /** The app's external cache folder, or its internal one when there is no external storage. */
    public static String getExternalCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir gives null when shared storage is unavailable, which this fallback
        // covers.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }
}
