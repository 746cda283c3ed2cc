/*
 * Recursive deletion is passed on to the androidtools FileUtil; plain file deletion is done here.
 */
package com.ixrovo.support.util;

import java.io.File;

/** Deletes files and folders. */
public class FileUtil {

    /** Deletes the file, or the folder with everything in it. */
    public static boolean deleteRecursively(File file) {
        return com.ixrovo.androidtools.FileUtil.deleteRecursively(file);
    }

    public static boolean deleteFile(File file) {
        // Returns false for null, a folder or a missing path, without trying to delete.
        return file != null && file.isFile() && file.delete();
    }
}
