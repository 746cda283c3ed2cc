package com.pingan.kres;

import android.content.Context;

import java.io.File;

/**
 * @description 本地存储，持久化资源文件提供者
 */
public class KeepLocalSourceProvider {

    /**
     * 获取存储在外置文件存储 durable directory
     *
     * @param type     指定特定的资源名称子目录，传null 可以获取到应用的 文件存储目录
     * @return sd card root path : android/data/{you application packagename}/files/{type}
     */
    public static File getExternalDir(Context activity, String type) {
        // Can return null when shared storage is unavailable; callers must check.
        return activity.getExternalFilesDir(type);
    }


    /**
     * 获取存储在外置文件存储 durable directory
     *
     * @return sd card root path : android/data/{you application packagename}/files
     */
    public static File getExternalDir(Context activity) {
        // Same as passing a null type: the root of the app's external files directory.
        return activity.getExternalFilesDir(null);
    }
}
