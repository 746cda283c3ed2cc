/*
 * Describes one download request through chained setters: the URL, an optional expected MD5, a
 * file name, a directory type, an explicit download directory and extra data. Type and name decide
 * where KDownloadFile and KDownload place and look for the file, while KDownload2 requires
 * downloadDir.
 */
package com.pingan.kdownload;

import android.text.TextUtils;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 下载数据
 */
public class KDownloadData {
    /**
     * 被下载的url
     */
    @Nonnull
    private String url;

    /**
     * 被下载文件的md5
     */
    @Nullable
    private String md5;

    /**
     * 被下载文件的保存路径。
     */
    private String downloadDir;

    /**
     * 被下载文件的名字
     */
    @Nullable
    private String name;

    /**
     * 分类，默认为 dkfiles
     */
    @Nonnull
    private String type = "dkfiles";

    /**
     * 如果文件已经下载，是否跳过下载。
     */
    private boolean existsSkip = true;

    // 用于传入一些额外数据
    private Object extData;

    public KDownloadData(String url) {
        this.url = url;
    }

    public static KDownloadData create(String url) {
        return new KDownloadData(url);
    }

    public KDownloadData setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    /**
     * 设置文件名。
     */
    public KDownloadData setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * 设置文件的分类，默认为 dkfiles
     */
    public KDownloadData setType(String type) {
        // An empty type passed here sets type to null rather than keeping the dkfiles default.
        return setType(type, null);
    }

    /**
     * 设置文件的分类。
     * @param type  子目录的父目录
     * @param subDir  子目录名
     */
    public KDownloadData setType(String type, String subDir) {
        // An empty type becomes null and a non-empty subDir is appended, e.g. (dkfiles, img) gives
        // dkfiles/img, (empty, img) gives img, and (empty, empty) leaves type null.
        if (TextUtils.isEmpty(type)) {
            type = null;
        }
        if (!TextUtils.isEmpty(subDir)) {
            if (!TextUtils.isEmpty(type)) {
                type += "/";
            }
            type = type == null ? subDir : type + subDir;
        }
        this.type = type;
        return this;
    }

    public KDownloadData setDownloadDir(String path) {
        this.downloadDir = path;
        return this;
    }

    public KDownloadData setExtData(Object extData) {
        this.extData = extData;
        return this;
    }

    /**
     * No setter exists, so this is always true.
     */
    public boolean isExistsSkip() {
        return existsSkip;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public Object getExtData() {
        return extData;
    }

    @Override
    public String toString() {
        return "KDownloadData{" +
                "url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", existsSkip=" + existsSkip +
                ", extData=" + extData +
                '}';
    }
}
