/*
 * Builds a named folder under the cache folder from StorageUtils. The path comes back whether
 * mkdirs succeeded or the folder already existed.
 */
package com.ixrovo.androidtools;

import android.content.Context;

import com.ixrovo.support.util.StorageUtils;

import java.io.File;

/** Folders on the app's storage. */
public class SDCardUtil {

    /** The named folder in the app's cache folder (made when missing), as a path. */
    public static String getCacheDir(Context context, String name) {
        File dir = new File(StorageUtils.getCacheDirectory(context), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
