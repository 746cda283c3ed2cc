/*
 * Picks a cache folder for the user centre's files.
 */
package com.ixrovo.goodfit.usercenter.utils;

import android.content.Context;

import java.io.File;

/** Files of the user centre screens. */
public class FileUtils {

    /** The app's cache folder (external when there is one). */
    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, and the internal
        // cache folder is used then.
        return dir != null ? dir : context.getCacheDir();
    }
}
