/*
 * Holds shared defaults for photo capture in one singleton that keeps an application Context. It
 * converts fixed dp sizes to pixels using the display density, and builds files under the image
 * cache directory for temporary capture output and thumbnails. getInstance must run before any
 * instance method. The static open type, scale ratio and max size are read directly without an
 * instance.
 */
package com.ixrovo.cameraphontopop;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.ixrovo.androidtools.FileUtil;
import com.ixrovo.androidtools.pajktools.FileConstants;
import com.ixrovo.support.util.MD5Util;

import java.io.File;

public class DefaultOptions {

    public static final OpenType defaultOpenType = OpenType.OPEN_CAMERA;
    public static float scaleRatio = 0.15f;
    public static float maxSize = 10.5f;
    private String fileSuffix = ".jpg";//图片临时文件后缀
    private Context appContext;
    private static volatile DefaultOptions instance;

    private DefaultOptions(Context context) {
        this.appContext = context;
    }

    /**
     * Lazily creates the singleton. A non-Application context is swapped for its application
     * context, so the instance never holds an Activity. Only the context from the first creating
     * call is kept, and later calls return that instance whatever they pass.
     */
    public static DefaultOptions getInstance(Context context) {
        if (instance == null) {
            synchronized (DefaultOptions.class) {
                if (context instanceof Application) {
                    instance = new DefaultOptions(context);
                } else {
                    instance = new DefaultOptions(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public int getPhotoWidth() {
        return dpToPx(300);
    }

    public int getPhotoHeight() {
        return dpToPx(300);
    }

    public int getThumbWidth() {
        return dpToPx(150);
    }

    public int getThumbHeight() {
        return dpToPx(150);
    }

    private int dpToPx(float dp) {
        final float scale = appContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 300dp at density 1.5 gives 450.5, which is cast to 450.
        return (int) (dp * scale + 0.5f);
    }

    public File createTempFile() {
        StringBuffer strBuilder = new StringBuffer(FileConstants.getImageCacheDir(appContext));
        FileUtil.mkDirs(strBuilder.toString());
        // The name is the cache dir, then md5 of "TMP", then md5 of the current millis plus
        // ".jpg". The directory is made first so the file can live there, and two calls in the
        // same millisecond yield the same path.
        return FileUtil.newFile(strBuilder.append(MD5Util.md5("TMP")).append(MD5Util.md5("" + System.currentTimeMillis()) + fileSuffix).toString());
    }

    public File getThumbFile(String sourcePath) {
        // The thumbnail path is the source path with "_300x300" appended, so it sits beside the
        // source.
        return FileUtil.newFile(sourcePath+"_300x300");
    }

    public Uri createImageUri() {
        StringBuffer strBuilder = new StringBuffer(FileConstants.getImageCacheDir(appContext));
        FileUtil.mkDirs(strBuilder.toString());
        return Uri.fromFile(FileUtil.newFile(strBuilder.append("IMG").append(System.currentTimeMillis() + fileSuffix).toString()));
    }

}
