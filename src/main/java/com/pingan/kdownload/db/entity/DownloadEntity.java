/*
 * Room entity for table t_download_info that holds one row of download and unzip bookkeeping per
 * course, keyed by courseId. It has only public fields plus a toString that lists them, so any
 * reading or writing of rows happens in code that uses it.
 */
package com.pingan.kdownload.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "t_download_info")
public class DownloadEntity {
    /**
     * Primary key, so the table holds at most one row per courseId, and Room requires a non-null
     * value here.
     */
    @PrimaryKey
    @NonNull
    public String courseId;
    public long downloadId;//@DownloadManager for column _ID
    public String subDownloadIds;//as {@downloadId}
    public String unZipDir;
    public String name;//for all file downloads name
    public String subName;//for part file downloads name
    public long fileSize;
    public long totalSize;
    public long fileData;//unZip and copy to sourceDir data
    public String sourceDir;//source Dir
    public String ext1;//for extend
    public String ext2;
    public String ext3;
    public String ext4;
    /**
     * 预留字段， downloadPath 为后台下载完成后存放的目录
     */
    public String downloadPath;
    public String ext5;

    /**
     * Builds a single-line dump of the fields, but downloadPath is not part of the output.
     */
    @Override
    public String toString() {
        return "DownloadEntity{"
                + ", courseId='" + courseId + '\''
                + ", downloadId=" + downloadId
                + ", subDownloadIds='" + subDownloadIds + '\''
                + ", unZipDir='" + unZipDir + '\''
                + ", name='" + name + '\''
                + ", subName='" + subName + '\''
                + ", fileSize=" + fileSize
                + ", totalSize=" + totalSize
                + ", fileData=" + fileData
                + ", sourceDir='" + sourceDir + '\''
                + ", ext1='" + ext1 + '\''
                + ", ext2='" + ext2 + '\''
                + ", ext3='" + ext3 + '\''
                + ", ext4='" + ext4 + '\''
                + ", ext5='" + ext5 + '\''
                + '}';
    }
}
