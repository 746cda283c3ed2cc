/*
 * Decides whether the newest row in an image store is a fresh screenshot and, if so, passes its
 * path to a listener. On each change it reads the path, the capture time and, where the SDK
 * provides them, the width and height from the single latest row. If the size columns are missing,
 * it decodes the file bounds instead. It then applies three tests: taken within the last 10
 * seconds, fitting the screen in either orientation, and a path containing a screenshot keyword.
 */
package com.pingan.plugin.rn.screenshot;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.pingan.plugin.rn.screenshot.util.ScreenUtils;

import java.io.File;
import java.net.URI;

public class ScreenShotImageHandler {

    /**
     * Used below SDK 16, where width and height columns are not queried, so sizes come from the
     * file itself.
     */
    private static final String[] legacyProjection = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN
    };

    private static final String[] projection = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
    };

    private static final String[] screenshotKeywords = new String[]{
            "screenshot",
            "screen_shot",
            "screen-shot",
            "screen shot",
            "screencapture",
            "screen_capture",
            "screen-capture",
            "screen capture",
            "screencap",
            "screen_cap",
            "screen-cap",
            "screen cap"
    };

    private Context context;
    private OnScreenShotListener listener;

    /**
     * Read once at construction; a null size skips the size test.
     */
    private Point screenSize;

    public ScreenShotImageHandler(Context context, OnScreenShotListener listener) {
        this.context = context;
        this.listener = listener;
        this.screenSize = ScreenUtils.getScreenSize(this.context);
    }

    private void notifyListener(String imgPath) {
        if (listener != null) {
            listener.onScreenShot(imgPath);
        }
    }

    public void handleMediaChange(Uri uri) {
        Cursor cursor = null;
        // The limit clause is appended to the sort order, so the query returns only the most
        // recently modified row.
        try {
            // Read external storage
            cursor = context.getContentResolver().query(uri,
                    Build.VERSION.SDK_INT < 16 ? legacyProjection : projection,
                    null, null, "date_modified desc limit 1");

            if (cursor != null && cursor.moveToFirst()) {

                int indexDataPath = cursor.getColumnIndex(MediaStore.Images.Media.DATA); // Image path
                int indexDateTaken = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN); // add time

                String path = cursor.getString(indexDataPath);
                long dateTaken = cursor.getLong(indexDateTaken);

                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file == null || !file.exists()) {
                        path = URI.create(path).getPath();
                        file = new File(path);
                        if (file == null || !file.exists()) {
                            return;
                        }
                    }
                }

                // These first hold column indexes and then the values; -1 from a missing column or
                // an old SDK makes the code decode the size from the file instead.
                int width = -1;
                int height = -1;

                if (Build.VERSION.SDK_INT >= 16) {
                    width = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH); // Picture width
                    height = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT); // Picture height
                }

                if (width < 0 || height < 0) {
                    Point size = readImageSize(path);
                    width = size.x;
                    height = size.y;
                } else {
                    width = cursor.getInt(width);
                    height = cursor.getInt(height);
                }

                logAndNotify(path, dateTaken, width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void logAndNotify(String path, long dateTaken, int width, int height) {
        if (isScreenshot(path, dateTaken, width, height)) {
            Log.d("ScreenShot", "ScreenShot: path = " + path + "; size = " + width + " * "
                    + height + "; date = " + dateTaken);
            notifyListener(path);
        } else {
            Log.w("ScreenShot", "Media content changed, but not screenshot: path = " + path
                    + "; size = " + width + " * " + height + "; date = " + dateTaken);
        }
    }

    private boolean isScreenshot(String path, long dateTaken, int width, int height) {
        // Rejects images taken more than 10 s ago: a dateTaken 12,000 ms before now fails, while
        // 3,000 ms passes.
        if ((System.currentTimeMillis() - dateTaken) > 10 * 1000) {
            return false;
        }

        if (screenSize != null) {
            // Rejects only when the image is larger than the screen both as-is and rotated. A
            // 1920x1080 image on a 1080x1920 screen fails the first check but passes the rotated
            // one, so it is kept.
            if ((width > screenSize.x || height > screenSize.y)
                    && (height > screenSize.x || width > screenSize.y)) {
                return false;
            }
        }

        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Case is ignored by lowercasing the path before matching the keyword list; the first
        // match accepts the image.
        path = path.toLowerCase();
        for (String keyword : screenshotKeywords) {
            if (path.contains(keyword)) {
                return true;
            }
        }

        return false;
    }

    private Point readImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated for the image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        return new Point(outWidth, outHeight);
    }
}
