/*
 * Picks the external cache folder, or the internal one when getExternalCacheDir returns null
 * because external storage is unavailable, and makes the named subfolder in it.
 */
package com.ixrovo.androidtools.pajktools;

import android.content.Context;

import java.io.File;

/** The app's cache folders, each path ending with a separator and made when first asked for. */
public class FileConstants {

    private static String dir(Context context, String name) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, name);
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getCacheDir(Context context) {
        return dir(context, "files");
    }

    public static String getImageCacheDir(Context context) {
        return dir(context, "images");
    }

    public static String getCompressDir(Context context) {
        return dir(context, "compress");
    }
}
