/*
 * Declares the Room reads and writes for the t_download_info table; KDownloadDao_Impl implements
 * it.
 */
package com.pingan.kdownload.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.pingan.kdownload.db.entity.DownloadEntity;

import java.util.List;

@Dao
public interface KDownloadDao {

    /**
     * A row whose primary key, courseId, already exists is overwritten instead of raising a
     * conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insert(DownloadEntity download); // 单个插入

    @Delete
    public void delete(DownloadEntity download); // 单个删除

    @Query("select * from t_download_info")
    public List<DownloadEntity> getAllDownloads();  // 查询所有

    /**
     * Room expands ids into one placeholder per element.
     */
    @Query("select * from t_download_info where courseId in (:ids)")
    public List<DownloadEntity> getDownloadsByIds(List<String> ids);

    @Delete
    public void deleteAll(List<DownloadEntity> deleteDownloads); //    删除列表项

}
