/*
 * Static helpers over java.io.File. The delete helpers walk folders depth first, removing children
 * before their folder, and copyFile relies on newFile to make the target's folders.
 */
package com.ixrovo.androidtools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Files and folders: make, name, copy and delete. deleteRecursively(file) deletes a file or a whole folder. */
public class FileUtil {

    public static boolean mkDirs(String path) {
        File dir = new File(path);
        // True when the folder already exists or could be made; a plain file at the path gives
        // false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Makes the folder; with parents true also the folders above it that are missing. */
    public static boolean createDir(String path, boolean parents) {
        File dir = new File(path);
        if (dir.isDirectory()) {
            return true;
        }
        return parents ? dir.mkdirs() : dir.mkdir();
    }

    /** The File for the path, with the folders above it made. */
    public static File newFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // Only the folders are made; the file itself is not created.
            parent.mkdirs();
        }
        return file;
    }

    /** The last part of the path after the separator, e.g. ("a/b/c.jpg", "/") gives "c.jpg". */
    public static String getFileName(String path, String separator) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf(separator);
        // Without the separator, the whole path comes back. The separator's full length is
        // skipped, so longer separators work too.
        return index < 0 ? path : path.substring(index + separator.length());
    }

    public static void copyFile(File from, File to) throws IOException {
        newFile(to.getAbsolutePath());
        // Any existing target is overwritten, and both streams close even when a read or write
        // fails.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    /** Deletes everything in the folder, and the folder itself when deleteSelf is true. */
    public static void deleteFolder(String path, boolean deleteSelf) throws IOException {
        File dir = new File(path);
        if (!dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
                // The first child that survives stops the walk with an IOException, and later
                // children stay in place.
                if (child.exists()) {
                    throw new IOException("cannot delete " + child);
                }
            }
        }
        // The exists check means a folder that is already gone when delete fails does not throw.
        if (deleteSelf && !dir.delete() && dir.exists()) {
            throw new IOException("cannot delete " + dir);
        }
    }

    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so the recursion stops there. The result is only
        // this file's own delete, which fails while any child remains.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
