package com.pingan.kdownload.db;

import com.pingan.kdownload.db.entity.DownloadEntity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Deletes the files of each entity and passes the list through unchanged; manager must be set
 * before apply.
 */
class KDownloadLocalFileManager$1 implements Function<List<DownloadEntity>, Object> {
    KDownloadLocalFileManager manager;

    public Object apply(List<DownloadEntity> entities) throws Exception {
        manager.deleteEntities(entities);
        return entities;
    }
}
