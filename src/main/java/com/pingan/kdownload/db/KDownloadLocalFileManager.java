/*
 * Removes what a download left behind. For each entity it asks Android's DownloadManager to remove
 * the entity's downloadId, then deletes the directory that contains its sourceDir.
 * DeleteEntitiesFunction lets this run as an RxJava map step and passes the list through
 * unchanged.
 */
package com.pingan.kdownload.db;

import android.app.DownloadManager;

import com.pingan.kdownload.db.entity.DownloadEntity;

import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

/**
 * @description: 下载信息保存管理
 *
 * 选择性删除数据和文件
 */
public class KDownloadLocalFileManager implements IKDownloadManager {
    private DownloadManager downloadManager;

    void deleteEntities(List<DownloadEntity> entities) {
        if (downloadManager == null || entities == null || entities.isEmpty()) return;
        for (DownloadEntity entity : entities) {
            downloadManager.remove(entity.downloadId);
            deleteFile(entity.sourceDir);
        }
    }

    private void deleteFile(String filePath) {
        // Deletes the parent of sourceDir, not just sourceDir: /a/b/c.zip removes all of /a/b.
        File zip = new File(filePath);
        if (zip != null && zip.exists()) {
            File zipParent = zip.getParentFile();
            deleteRecursively(zipParent);
        }
    }

    public static void deleteRecursively(File f) {
        try {
            // Handles only directories, so a plain file passed in is left alone. A null listFiles
            // result throws into the empty catch.
            if (f == null || !f.exists() || !f.isDirectory()) return;
            File[] files = f.listFiles();
            for (File child : files) {
                if (child.isFile()) {
                    child.delete();
                } else if (child.isDirectory()) {
                    deleteRecursively(child);
                }
            }
            f.delete();
        } catch (Exception e) {
        }
    }

    static final void ignore(Object object) throws Exception {
    }

    static final void ignore(Throwable ignored) throws Exception {
    }

    static class DeleteEntitiesFunction implements Function<List<DownloadEntity>, Object> {
        /**
         * Must be assigned before apply runs.
         */
        KDownloadLocalFileManager manager;

        public Object apply(List<DownloadEntity> entities) throws Exception {
            manager.deleteEntities(entities);
            return entities;
        }
    }
}
