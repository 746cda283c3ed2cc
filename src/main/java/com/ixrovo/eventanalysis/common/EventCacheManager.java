/*
 * Keeps JSON events in named files under a fixed folder in the app cache directory. writeCache
 * appends each event object followed by a comma, and readCache turns the whole file back into one
 * JSONArray by wrapping it in brackets. A file grows with every write until deleteCache removes
 * it, and hasCache reports whether there is anything to read. IO and JSON failures are printed and
 * return null or false instead of throwing.
 */
package com.ixrovo.eventanalysis.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventCacheManager {
    @Nullable
    private static File getCacheFile(Context context, String fileName) {
        // An empty or null name gives null, so each public method returns its failure value
        // without touching the disk.
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File cacheDir = context.getCacheDir();
        File dir = new File(cacheDir, "event_cache");
        if (!dir.exists()) {
            // If the folder cannot be created, opening a stream on the file later throws
            // FileNotFoundException, which the read and write methods catch.
            dir.mkdir();
        }
        return new File(dir, fileName);
    }

    @NonNull
    public static Boolean hasCache(Context context, String fileName) {
        File file = getCacheFile(context, fileName);
        // The boxed result is never null. A zero-length file counts as no cache.
        return file != null && file.exists() && file.length() > 0;
    }

    @Nullable
    public static JSONArray readCache(Context context, String fileName) {
        File file = getCacheFile(context, fileName);
        // A missing or empty file returns null before any stream is opened.
        if (file == null || !file.exists() || file.length() == 0) {
            return null;
        }
        BufferedInputStream bufferedInputStream = null;
        try {
            // create a buffered input stream
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            // collect the bytes read from the input stream as text
            StringBuilder sb = new StringBuilder();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = bufferedInputStream.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, length));
            }
            if (sb.length() != 0) {
                // For example, a file holding {"a":1},{"b":2}, becomes [{"a":1},{"b":2}, after the
                // insert, loses its trailing comma, and ends as [{"a":1},{"b":2}], which parses as
                // a JSONArray.
                sb.insert(0, '[');
                sb.deleteCharAt(sb.length() - 1);
                sb.append(']');
                return new JSONArray(sb.toString());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // This is reached on any read or parse failure. The file is left as it is.
        return null;
    }

    public static boolean writeCache(Context context, String fileName, JSONArray eventsInCache) {
        // A null or empty array writes nothing and reports false.
        if (eventsInCache == null || eventsInCache.length() == 0) {
            return false;
        }
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        File file = getCacheFile(context, fileName);
        if (file == null) {
            return false;
        }
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // Append mode adds to whatever earlier calls wrote. Because each event ends with a
            // comma, several writes in a row still read back as one list.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file, true));
            for (int i = 0, length = eventsInCache.length(); i < length; i++) {
                try {
                    JSONObject event = eventsInCache.getJSONObject(i);
                    // A null entry is skipped. An element that is not an object throws
                    // JSONException, which is printed, and the loop goes on with the next element.
                    if (event == null) {
                        continue;
                    }
                    // we concatenate all events into a String separated with "," without brackets,
                    // but we need to
                    // add the bracket when we output it when reading the cache
                    bufferedOutputStream.write(event.toString().getBytes());
                    bufferedOutputStream.write(",".getBytes());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // This returns true even when some elements were skipped. The finally block closes the
            // stream, which flushes the buffered bytes to the file.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static boolean deleteCache(Context context,String fileName) {
        File file = getCacheFile(context, fileName);
        if (file == null) {
            return false;
        }
        // A file that does not exist makes delete return false.
        return file.delete();
    }
}
