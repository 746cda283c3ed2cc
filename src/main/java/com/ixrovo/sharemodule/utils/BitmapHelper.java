/*
 * Image file helpers for sharing: decoding local images at reduced size, downloading network
 * images into a share cache directory, checking for cached or local copies, and turning bitmaps
 * into PNG bytes or scaled copies. A downloaded file lives in getShareDirectory() under the MD5
 * hex of its URL, and downloadFile, hasCachedNetFile, hasLocalFile and getLocalImagePath all find
 * a URL's copy by that name. Paths under the parent of the app's external files directory count as
 * already local and are used as they are. That parent path is worked out once and kept in a static
 * field.
 */
package com.ixrovo.sharemodule.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.sharemodule.sns.ShareConfig;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapHelper {
    private static String TAG = "share_module";
    /**
     * Parent of the app's external files directory with a trailing slash, e.g. "/a/b/files" gives
     * "/a/b/"; stays empty until isInAppExternalDir first finds the directory.
     */
    private static String cacheDir;

    public static String getShareDirectory() {
        return StorageUtils.getCacheDirectory(ShareConfig.getInstance().getAppContext()) + "/share/";
    }

    public static Bitmap loadBitmap(String imgUrl) {
        // Decodes toward a 120x120 target, so larger files come back subsampled.
        return decodeSampledBitmap(imgUrl, 120, 120);
    }

    public static Bitmap decodeSampledBitmap(String imgUrl, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(imgUrl)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image size into options, so no pixels are allocated; the
        // second pass decodes with the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgUrl, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgUrl, options);
    }

    /**
     * Picks the factor from the ratio of the shorter side to its requested size, then raises it
     * until the decoded pixel count is at most twice the requested area. Example: 1200x300 at
     * 120x120 gives round(300/120)=3, then 360000/9=40000 exceeds 28800, so it rises to 4, giving
     * 22500. Images within both limits get 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (width > reqWidth || height > reqHeight) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    public static File downloadFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // The file is named by the MD5 hex of the URL, the same name the cache checks build.
        String md5Code = MD5.md5(path);
        return ServiceManager.get().getImageService().downloadBitmapFromWeb(path, getShareDirectory(), md5Code, true);
    }

    /**
     * True for paths under the app's external directory without checking that the file exists;
     * otherwise true only if the MD5-named copy is in the share directory, which is created one
     * level deep when missing. Any exception gives false.
     */
    public static boolean hasCachedNetFile(String path) {
        File newFile;
        try {
            boolean b = isInAppExternalDir(path);
            if (b) {
                return true;
            }
            newFile = new File(getShareDirectory());
            if (!newFile.exists()) {
                newFile.mkdir();
            }
            File file = new File(newFile, MD5.md5(path));
            PajkLogger.debug(TAG, "new file: " + file.getAbsolutePath() + " isNetWorkFileExist()=" + file.exists());
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike hasCachedNetFile, a path under the app's external directory must itself exist as a
     * file.
     */
    public static boolean hasLocalFile(String path) {
        try {
            boolean b = isInAppExternalDir(path);
            if (b) {
                File file = new File(path);
                return file.exists();
            } else {
                File newFile = new File(getShareDirectory());
                if (!newFile.exists()) {
                    newFile.mkdir();
                }
                File file = new File(newFile, MD5.md5(path));
                PajkLogger.debug(TAG, "new file: " + file.getAbsolutePath() + " isFileExist()=" + file.exists());
                return file.exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 判断路径是否位于应用外部文件目录的上级目录下
    public static boolean isInAppExternalDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            if (TextUtils.isEmpty(cacheDir)) {
                File dir = ShareConfig.getInstance().getAppContext().getExternalFilesDir(null);
                if (dir != null) {
                    cacheDir = dir.getAbsolutePath();
                    if (!TextUtils.isEmpty(cacheDir)) {
                        // Cutting after the last slash drops the final directory name and keeps
                        // the slash, so the prefix test matches anything under the parent
                        // directory.
                        int index = cacheDir.lastIndexOf("/");
                        if (index > 0) {
                            cacheDir = cacheDir.substring(0, index + 1);
                        }
                    }
                }
            }
            // A plain string prefix test, so the path must use the same absolute form as
            // getExternalFilesDir returns.
            if (!TextUtils.isEmpty(cacheDir) && path.startsWith(cacheDir)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the path itself when it lies under the app's external directory, otherwise the
     * share-cache path named by its MD5; null when the path is empty or hasLocalFile finds no
     * file.
     */
    public static String getLocalImagePath(String localPath) {
        if (!TextUtils.isEmpty(localPath) && BitmapHelper.hasLocalFile(localPath)) {
            PajkLogger.info(TAG, "image localPath:" + localPath);
            boolean b = BitmapHelper.isInAppExternalDir(localPath);
            if (b) {
                return localPath;
            }
            PajkLogger.info(TAG, "download from sd");
            try {
                File dir = new File(getShareDirectory());
                File file = new File(dir, MD5.md5(localPath));
                return file.getAbsolutePath();
            } catch (Exception e) {
                PajkLogger.debug(TAG, e.toString());
            }
        }
        return null;
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        byte[] bytes;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // PNG is lossless, so the quality 100 has no effect. With recycle true the bitmap is
            // recycled after compressing and must not be used again. A failure, including a null
            // bitmap, is printed and the bytes written so far, possibly none, are returned.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            if (recycle) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static double getBitmapSizeKb(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, b);
            // Whole kilobytes of the PNG encoding, truncated, e.g. 1500 bytes gives 1; a null
            // bitmap gives 0.
            int size = b.toByteArray().length / 1024;
            return size;
        } else {
            return 0;
        }
    }

    public static Bitmap scaleBitmap(double desSize, double originSize, Bitmap originBitmap) {
        // Both sides are divided by the square root of desSize/originSize, so the pixel count
        // changes by the factor originSize/desSize; each side is truncated toward zero.
        double rate = desSize / originSize;
        return Bitmap.createScaledBitmap(originBitmap, (int) (originBitmap.getWidth() / Math.sqrt(rate)), (int) (originBitmap.getHeight() / Math.sqrt(rate)), true);
    }
}
