/*
 * Gives the app's own folders, preferring external app storage and falling back to internal
 * storage when getExternalFilesDir or getExternalCacheDir gives null. The root folder, its path
 * and the images folder are all derived from the files folder, so they follow the same choice.
 * getStorageDir and getAppFilesDirectory only forward.
 */
package com.ixrovo.support.util;

import android.content.Context;

import java.io.File;

/** The app's own storage folders: the external app folders where there are, else internal ones. */
public class StorageUtils {

    /** The app's root folder on storage (the parent of its files folder). */
    public static File getAppRootDir(Context context) {
        File files = getFilesDirectory(context);
        // The files folder, e.g. ".../files", gives its parent, the package's own folder.
        return files == null ? null : files.getParentFile();
    }

    public static File getStorageDir(Context context) {
        return getAppRootDir(context);
    }

    public static File getFilesDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    public static File getAppFilesDirectory(Context context) {
        return getFilesDirectory(context);
    }

    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    public static String getStoragePath(Context context) {
        File dir = getAppRootDir(context);
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /** The folder for saved pictures (made when missing). */
    public static String getImagePath(Context context) {
        File dir = new File(getFilesDirectory(context), "images");
        // mkdirs returns false when the folder already exists, the usual case after the first
        // call, and the path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
