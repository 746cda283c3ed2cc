/*
 * Stores each object as the JSON text GsonUtil makes, in a file under json_cache named by the MD5
 * of its key, and reads it back as a given type. Both methods are synchronized, so on one instance
 * a load never runs while a save is writing.
 */
package com.pingan.cache;

import android.content.Context;

import com.ixrovo.support.util.GsonUtil;
import com.ixrovo.support.util.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Keeps objects as JSON files in the app's files directory, one file per key.
 */
public class JSonFileCache {
    private final File dir;

    public JSonFileCache(Context context) {
        dir = new File(context.getApplicationContext().getFilesDir(), "json_cache");
    }

    /** Writes the object under the key; a null object removes the key. Returns whether it was written. */
    public synchronized boolean save(String key, Object data) {
        File file = file(key);
        if (data == null) {
            // Returns the result of delete, so removing a key that has no file gives false.
            return file.delete();
        }
        dir.mkdirs();
        // Writing to a .tmp file first and then renaming it over the target keeps a failed write
        // from leaving a half-written file under the key; on failure the old file stays.
        File tmp = new File(dir, file.getName() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(GsonUtil.toJson(data).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            tmp.delete();
            return false;
        }
        return tmp.renameTo(file);
    }

    /** The object kept under the key, or null when there is none or it can't be read as the type. */
    public synchronized <T> T load(String key, Type type) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length, the loop stops early at end of stream, and
            // only the bytes actually read are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return GsonUtil.fromJson(new String(bytes, 0, read, StandardCharsets.UTF_8), type);
        } catch (Exception e) {
            return null;
        }
    }

    private File file(String key) {
        // Hashing the key makes any key text usable as a file name, and the same key always maps
        // to the same file.
        return new File(dir, MD5Util.md5(key) + ".json");
    }
}
