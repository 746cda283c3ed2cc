/*
 * Bitmap helpers for picked photos. decodeBitmap picks a power-of-two sample size from the file's
 * bounds, and compressImage uses it, then scales the longest side down to at most 1280. saveImage
 * and copyImage write results into the image cache and return the new absolute path.
 */
package com.ixrovo.cameraphontopop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrovo.androidtools.FileUtil;
import com.ixrovo.androidtools.pajktools.FileConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes photos at a smaller size, and saves or copies them into the app's image cache.
 */
public class PhotoUtil {

    /** the longest side of a compressed photo, in pixels */
    private static final int MAX_SIDE = 1280;

    /** the photo at path, decoded at no less than width x height and no more than twice that */
    public Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size; if the file cannot be decoded, outWidth is -1, the
        // loop never runs and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving again still meets both targets: a 4000x3000 photo with
        // 640x640 gives 2, then 4 (1000x750), and stops because 500 is under 640.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** the photo at path with its longest side brought down to MAX_SIDE */
    public static Bitmap compressImage(String path) {
        Bitmap bitmap = new PhotoUtil().decodeBitmap(path, MAX_SIDE / 2, MAX_SIDE / 2);
        // A null bitmap means the file could not be decoded.
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + path);
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= MAX_SIDE) {
            return bitmap;
        }
        // A 3000x2000 photo is sampled by 2 to 1500x1000, then scaled by 1280/1500 to 1280x853.
        float scale = (float) MAX_SIDE / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /** saves the bitmap as a JPEG in the image cache and gives its path */
    public static String saveImage(Context context, Bitmap bitmap) throws IOException {
        File file = DefaultOptions.getInstance(context).createTempFile();
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 85 of 100; try-with-resources closes the stream even if compress fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        }
        return file.getAbsolutePath();
    }

    /** copies the file at path, unchanged, into the image cache under the given extension */
    public static String copyImage(Context context, String path, String type) throws IOException {
        String dir = FileConstants.getImageCacheDir(context);
        FileUtil.mkDirs(dir);
        // The type is appended as given, so ".png" yields a name of IMG, the current millis and
        // .png.
        File copy = FileUtil.newFile(dir + File.separator + "IMG" + System.currentTimeMillis() + type);
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        }
        return copy.getAbsolutePath();
    }
}
