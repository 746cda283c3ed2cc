/*
 * Caches pictures downloaded over HTTP as files in the image_cache folder of the app's cache
 * directory, one file per url named by the url's MD5. getImageCacheFile computes the path,
 * isImageCacheFileExist and getBitmapFromSD read the cache, and downloadBitmapFromWeb fills it.
 * The three-argument overload fills the cache first, then copies that file to a place the caller
 * chooses. Downloads block the calling thread, so they belong off the main thread.
 * getBaseStringMaxLineWidth is a separate helper that measures text.
 */
package com.ixrovo.hm.sdk.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextPaint;

import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.MD5Util;
import com.pingan.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The image cache of downloaded pictures (splash and ad images): each url's picture is kept in one
 * file under the app's cache folder, named by the url's md5.
 */
public class BitmapHelper {

    private static final String TAG = "BitmapHelper";

    /** The cache file of the url's picture (it may not exist yet). */
    static File getImageCacheFile(String url) {
        // The same url always maps to the same file name, whether or not that file exists yet.
        Context context = BaseApplication.getAppContext();
        File dir = new File(context.getCacheDir(), "image_cache");
        return new File(dir, MD5Util.md5(url));
    }

    public static boolean isImageCacheFileExist(String url) {
        // A null url counts as not cached, which keeps the md5 call away from null.
        return url != null && getImageCacheFile(url).isFile();
    }

    /** The cached picture of the url, null when it is not cached or can't be read. */
    public static Bitmap getBitmapFromSD(String url) {
        if (!isImageCacheFileExist(url)) {
            return null;
        }
        // decodeFile gives null when the file is not a picture it can decode.
        return BitmapFactory.decodeFile(getImageCacheFile(url).getPath());
    }

    /** Downloads the url's picture into the cache (on the calling thread); its file, or null on failure. */
    public static File downloadBitmapFromWeb(String url) {
        if (url == null) {
            return null;
        }
        File file = getImageCacheFile(url);
        // Bytes go to a .part file first and are renamed only after the whole body is written, so
        // the final name never holds a half-written picture.
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            // Creates image_cache if it is missing. The result is not checked; a missing folder
            // shows up as an IOException when the .part file is opened.
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 returns null and leaves the cache as it was.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            // A failed rename also returns null.
            return part.renameTo(file) ? file : null;
        } catch (IOException e) {
            PajkLogger.d(TAG, "download failed: " + url + " " + e);
            // Removes a partial download so the next attempt starts fresh; the finally block still
            // disconnects.
            part.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Downloads the url's picture into dirPath/fileName (on the calling thread); the picture, or null on failure. */
    public static Bitmap downloadBitmapFromWeb(String url, String dirPath, String fileName) {
        // The cache is filled before anything else, so even when dirPath or fileName is null and
        // null is returned, the cached file remains.
        File cached = downloadBitmapFromWeb(url);
        if (cached == null || dirPath == null || fileName == null) {
            return null;
        }
        File target = new File(dirPath, fileName);
        // Creates dirPath if needed, so the FileOutputStream can open the target.
        target.getParentFile().mkdirs();
        try (InputStream in = new java.io.FileInputStream(cached); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            PajkLogger.d(TAG, "copy failed: " + target + " " + e);
            // A half-copied target is deleted; the cached file stays.
            target.delete();
            return null;
        }
        // The returned picture is decoded from the copy, and is null when that file is not a
        // decodable image.
        return BitmapFactory.decodeFile(target.getPath());
    }

    /** the width (px) of the text's widest line in that paint; 0 for no text */
    public static int getBaseStringMaxLineWidth(String text, TextPaint paint) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        float max = 0;
        // Each line between \n is measured on its own; for example, "ab\ncdef" gives the width of
        // "cdef". split drops trailing empty lines, which would measure 0 anyway.
        for (String line : text.split("\n")) {
            max = Math.max(max, paint.measureText(line));
        }
        // Rounds up, so a width of 10.2 px becomes 11 and the text is not clipped.
        return (int) Math.ceil(max);
    }
}
