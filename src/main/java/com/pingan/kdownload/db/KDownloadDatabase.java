/*
 * Room database that holds only DownloadEntity rows at schema version 1 and does not export its
 * schema; KDownloadDatabase_Impl supplies dao().
 */
package com.pingan.kdownload.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.pingan.kdownload.db.dao.KDownloadDao;
import com.pingan.kdownload.db.entity.DownloadEntity;

/**
 * @description: Room数据库
 */
@Database(entities = {
        DownloadEntity.class
}, version = 1, exportSchema = false)
public abstract class KDownloadDatabase extends RoomDatabase {

    abstract KDownloadDao dao();

}
