/*
 * Storage contract for download records in which every operation by default throws
 * UnsupportedOperationException. An implementation overrides only the operations it supports, and
 * any other call fails loudly.
 */
package com.pingan.kdownload.db;

import com.pingan.kdownload.db.entity.DownloadEntity;

import java.util.List;

/**
 * @description: 下载的文件管理，主要用于保存下载的数据
 */
public interface IKDownloadManager {

    // The download records; the stores that keep them another way leave these out.
    default List<DownloadEntity> getAllDownloads() {
        throw new UnsupportedOperationException();
    }

    default void saveDownload(DownloadEntity download) {
        throw new UnsupportedOperationException();
    }

    default void deleteDownload(DownloadEntity download) {
        throw new UnsupportedOperationException();
    }

    /**
     * Takes course ids, which match the courseId key of the download table, and returns nothing.
     */
    default void loadDownloadsByIds(List<String> courseIds) {
        throw new UnsupportedOperationException();
    }

    default void deleteDownloads(List<DownloadEntity> downloads) {
        throw new UnsupportedOperationException();
    }

    default void clearDownloads() {
        throw new UnsupportedOperationException();
    }
}
