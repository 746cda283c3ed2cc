package com.ixrovo.iwear.support.framework.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files that the iWear pages pick for upload: where a picked item lies, and the private folder
 * where picked images are copied under a fixed name.
 */
public class FileUtils {

    /** The file behind a picked item (file:// or a media content:// address), or null. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    public static File getTempImageDir(Context context) {
        File dir = new File(context.getCacheDir(), "iwear_upload");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Empties the folder (the folder stays). */
    public static void clearDir(Context context, File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clearDir(context, f);
            }
            f.delete();
        }
    }

    /** Copies the file at srcPath into dir (made if missing) under the given name. */
    public static void copyFile(String srcPath, String dir, String name) throws IOException {
        File target = new File(dir, name);
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
