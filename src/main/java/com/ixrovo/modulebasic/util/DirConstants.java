/*
 * Builds absolute directory paths for the app's files, as strings that each end with a separator,
 * and never creates the folders. The public constants are fixed when the class loads, from the
 * external storage directory. The getters instead take a Context and resolve a root through
 * StorageUtils.getAppRootDir on first use. That root is cached in storageRoot and papdRoot, and
 * each subfolder path is derived from it. Every getter except getStorageDir goes through initRoots
 * first. They return "" when no root can be found, except getCacheDir, which falls back to the
 * context's own cache directory.
 */
package com.ixrovo.modulebasic.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ixrovo.support.util.StorageUtils;

import java.io.File;

public class DirConstants {
    /**
     * An empty storageRoot means the roots are not resolved yet. initRoots fills both fields
     * together, and papdRoot is always storageRoot plus "papd" and a separator.
     */
    static String storageRoot = "";
    static String papdRoot = "";

    /**
     * Evaluated once at class load and never tied to the context-based root. Each constant below
     * appends one folder name and a separator to another constant; for example, if external
     * storage were /sdcard, thumbDir would be /sdcard/pajk/papd/pic/thumb/.
     */
    public final static String pajkDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "pajk" + File.separator;

    public final static String imgsDir = pajkDir + "imgs" + File.separator;

    public final static String papdDir = pajkDir + "papd" + File.separator;
    public final static String logsDir = papdDir + "logs" + File.separator;
    public final static String crashLogDir = papdDir + "crash_log" + File.separator;
    public final static String dbDir = papdDir + "db" + File.separator;
    public final static String picDir = papdDir + "pic" + File.separator;
    public final static String cacheDir = papdDir + "cache" + File.separator;
    public final static String thumbDir = picDir + "thumb" + File.separator;
    public final static String originDir = picDir + "origin" + File.separator;
    public final static String shareImagesDir = picDir + "share_images" + File.separator;

    public final static String logDir = pajkDir + "log" + File.separator;
    public final static String pajkCrashLogDir = pajkDir + "crash_log" + File.separator;

    /**
     * These two paths repeat the external storage lookup and sit under "pajklite" instead of under
     * pajkDir.
     */
    public final static String pajkliteLogDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "pajklite" + File.separator + "log" + File.separator;
    public final static String pajkliteCrashLogDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "pajklite" + File.separator + "crash_log" + File.separator;

    /**
     * Resolves the roots only on the first call that succeeds; after that it returns true without
     * touching the context. A null context or a null root directory returns false and leaves both
     * fields empty, so the next call tries again.
     */
    private static boolean initRoots(Context context) {
        if (TextUtils.isEmpty(storageRoot)) {
            if (context == null) {
                return false;
            }
            File storageDir = StorageUtils.getAppRootDir(context);

            if (storageDir == null) {
                return false;
            }
            storageRoot = storageDir.getAbsolutePath() + File.separator;
            papdRoot = storageRoot + "papd" + File.separator;
        }
        return true;
    }

    public static String getStorageRoot(Context context) {
        if (!initRoots(context)) {
            return "";
        }
        return storageRoot;
    }

    public static String getPapdRoot(Context context) {
        if (!initRoots(context)) {
            return "";
        }
        return papdRoot;
    }

    public static String getImgsDir(Context context) {
        if (!initRoots(context)) {
            return "";
        }
        return storageRoot + "imgs" + File.separator;
    }

    public static String getLogsDir(Context context) {
        if (!initRoots(context)) {
            return "";
        }
        return papdRoot + "logs" + File.separator;
    }

    public static String getPicDir(Context context) {
        if (!initRoots(context)) {
            return "";
        }
        return papdRoot + "pic" + File.separator;
    }

    /**
     * Unlike the other getters, a failed initRoots with a non-null context falls back to
     * context.getCacheDir(). That path has no trailing separator, so callers that append a file
     * name cannot rely on one.
     */
    public static String getCacheDir(Context context) {
        if (!initRoots(context)) {
            if(context != null){
                return context.getCacheDir().getAbsolutePath();
            }else{
                return "";
            }
        }
        return papdRoot + "cache" + File.separator;
    }

    /**
     * Skips initRoots and the cached roots, and asks StorageUtils.getStorageDir on every call. It
     * returns that path without a trailing separator, or "" when it is null.
     */
    public static String getStorageDir(Context context) {
        File storageDir = StorageUtils.getStorageDir(context);
        return storageDir != null ? storageDir.getAbsolutePath() : "";
    }

    public static String getPicThumbDir(Context context) {
        if (!initRoots(context)) {
            return "";
        }
        return papdRoot + "pic" + File.separator + "thumb" + File.separator;
    }

    /**
     * Returns exactly the same path as getPicThumbDir.
     */
    public static String getThumbImageDir(Context context) {
        if (!initRoots(context)) {
            return "";
        }
        return papdRoot + "pic" + File.separator + "thumb" + File.separator;
    }

    public static String getShareImagesDir(Context context) {
        if (!initRoots(context)) {
            return "";
        }
        return papdRoot + "pic" + File.separator + "share_images" + File.separator;
    }

    public static String getLogDir(Context context) {
        if (!initRoots(context)) {
            return "";
        }
        return storageRoot + "log" + File.separator;
    }

    /**
     * Built under storageRoot, not papdRoot, whereas the pajkliteLogDir constant is built under
     * external storage.
     */
    public static String getPajkliteLogDir(Context context) {
        if (!initRoots(context)) {
            return "";
        }
        return storageRoot + "pajklite" + File.separator + "log" + File.separator;
    }
}
