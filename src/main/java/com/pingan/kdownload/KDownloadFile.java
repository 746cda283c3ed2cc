/*
 * Maps a KDownloadData to its file location. The name comes from the data or the last URL segment,
 * and the directory is the app's external files directory for the data's type. KDownload uses this
 * location as its DownloadManager destination and for reuse checks; KDownload2 uses the temp-name
 * builder.
 */
package com.pingan.kdownload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class KDownloadFile {

    public static Uri getDownloadsUri() {
        // Root of the downloads provider, which KDownload observes for progress changes.
        return Uri.parse("content://downloads/");
    }

    /**
     * 检查文件是否存在
     *
     * @param context 上下文
     * @param data    下载数据
     * @return true 存在
     */
    public static boolean isDownloaded(Context context,
                                      KDownloadData data) {
        File file = getDownloadFile(context, data);
        return file != null && file.exists();
    }

    /**
     * tmp_downloadedFile and ignore "/" path
     */
    public static String buildTmpFileName(String prefix,
                                          KDownloadData data) {
        // Slashes are removed, e.g. the name a/b.apk gives tmp_ab.apk; an empty name gives just
        // the prefix.
        String tmpFileName = getFileName(data);
        return prefix + (!TextUtils.isEmpty(tmpFileName) ? tmpFileName.replace("/", "") : tmpFileName);
    }

    public static String getFileName(KDownloadData data) {
        if (!TextUtils.isEmpty(data.getName())) {
            return data.getName();
        }
        int i = data.getUrl().lastIndexOf("/");
        if (i > 0) {
            return data.getUrl().substring(i + 1);
        }
        return "";
    }

    /**
     * 获取存储的文件
     *
     * @param context 上下文
     * @param data    下载数据
     * @return a {@link File} in the data's directory
     */
    public static File getDownloadFile(Context context, KDownloadData data) {
        File dir = getExternalDir(context, data.getType());
        // Null when the directory is unavailable, such as when external storage is missing.
        if (dir != null && dir.exists()){
            return new File(dir, getFileName(data));
        }
        return null;
    }

    public static String getDownloadFilePath(Context context, KDownloadData data) {
        File file = getDownloadFile(context, data);
        if (file != null && file.exists()) {
            return file.getAbsolutePath();
        }
        // Returns an empty string, not null, when the file is absent.
        return "";
    }

    /**
     * A utility method to get the application's external files directory.
     *
     * @param context               The context to use
     */
    public static File getExternalDir(Context context, String type) {
        // A null type gives the root of the app's external files directory.
        return context.getExternalFilesDir(type);
    }

    public static File getFile(String downloadDir) {
        return new File(downloadDir);
    }
}
