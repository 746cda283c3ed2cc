/*
 * Static helpers for picked files. getRealPath turns a Uri into a filesystem path, needCopy
 * decides from that path whether the file must be copied, copyFile makes the copy, and deleteDir
 * clears a folder. getRealFilePath and getPath are aliases of getRealPath.
 */
package com.pingan.papd.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file behind a picked file's Uri, and the copy of a file into the app's own folder (a file
 * outside the app's private folders is copied before it is handed on through the FileProvider).
 */
public class RealFilePathUtil {

    /** The file path of a file:// or content:// (media store) Uri; null if it has none. */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is taken as a bare path, so "/sdcard/a.jpg" parsed as a Uri returns
        // "/sdcard/a.jpg".
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                // Asks the provider for its DATA column. A provider that lacks the column, returns
                // no row or throws ends in null, and the cursor is closed in every case.
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    public static String getRealFilePath(Context context, Uri uri) {
        return getRealPath(context, uri);
    }

    public static String getPath(Context context, Uri uri) {
        return getRealPath(context, uri);
    }

    /** True for a file outside the app's private folders. */
    public static boolean needCopy(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Paths containing /Android/data/ or starting with /data/ need no copy. So
        // "/storage/emulated/0/DCIM/a.jpg" gives true, ".../Android/data/x/files/a.jpg" gives
        // false, and an empty path gives false.
        return !path.contains("/Android/data/") && !path.startsWith("/data/");
    }

    /** Deletes the folder and everything in it. */
    public static void deleteDir(Context context, String dir) {
        delete(new File(dir));
    }

    private static void delete(File file) {
        // Children are deleted before their folder, because File.delete does not remove a
        // non-empty directory. Failed deletes are ignored, so leftovers may remain.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Copies src into targetDir (made if missing) under the name fileName. */
    public static void copyFile(String src, String targetDir, String fileName) throws IOException {
        File dir = new File(targetDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + targetDir);
        }
        InputStream in = new FileInputStream(src);
        // An existing file of the same name in targetDir is overwritten, since FileOutputStream
        // truncates it.
        OutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop, and the 8 KB buffer
            // is reused for each chunk.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
