/*
 * Keeps the current app user's download records in a per-user Room database and deletes the files
 * those records point to. getInstance reopens the database whenever it is closed or belongs to
 * another user id. Every public method that reads or deletes rows takes the class lock, so none of
 * them overlaps a reopen. Row inserts and file deletion run on RxJava's io scheduler with their
 * errors dropped, while reads and row deletion run on the caller's thread. close and release drop
 * the singleton, so the next getInstance builds a fresh one.
 */
package com.pingan.kdownload.db;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.pingan.devlog.DLog;
import com.pingan.kdownload.db.dao.KDownloadDao;
import com.pingan.kdownload.db.entity.DownloadEntity;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description: 下载信息保存管理
 */
public class KDownloadLocalFileManager2 implements IKDownloadManager {
    private static KDownloadLocalFileManager2 sInstance;
    private KDownloadDatabase database;
    private KDownloadDao dao;

    public static KDownloadLocalFileManager2 getInstance(Context c) {
        synchronized (KDownloadLocalFileManager2.class) {
            if (sInstance == null) {
                sInstance = new KDownloadLocalFileManager2();
            }
            // isDatabaseClosed is tested first. isDifferentUser reads database before its own null
            // check, so it is reached only when a database is open.
            if (sInstance.isDatabaseClosed() || sInstance.isDifferentUser()) {
                sInstance.openDatabase(c);
            }
        }
        return sInstance;
    }

    private void openDatabase(Context c) {
        if (database != null) {
            // Any previous database is closed before a new one is built, so only one user's file
            // is open at a time.
            closeDatabase();
        }
        DLog.tag("KDownloadLocalFileManager2").log("isUserChange---->>" + getDatabaseName2());
        database = Room.databaseBuilder(c, KDownloadDatabase.class, getDatabaseName2())
                .allowMainThreadQueries()
                .build();
        dao = database.dao();
    }

    private boolean isDifferentUser() {
        long uid = getUserId2();
        String name = database.getOpenHelper().getDatabaseName();
        DLog.tag("KDownloadLocalFileManager2").log("isUserChange---->>" + name + ",uid=" + uid);
        // A uid of 0 or less never counts as a change; otherwise the open name must end with the
        // current user's full file name.
        return database != null
                && name != null
                && uid > 0
                && !name.endsWith(getDatabaseName2());
    }

    private boolean isDatabaseClosed() {
        return database == null || !database.isOpen();
    }

    private long getUserId2() {
        return MobileApiConfig.GetInstant().getUserId();
    }

    private String getDatabaseName2() {
        // Example: user 123 gives keep_download_u_123.db. Zero or a negative id falls back to
        // Long.MAX_VALUE, giving keep_download_u_9223372036854775807.db, one name shared by all
        // such ids.
        long userId = MobileApiConfig.GetInstant().getUserId();
        if (userId <= 0) {
            DLog.tag("KDownloadLocalFileManager2").log("User id is error--" + userId);
            userId = Long.MAX_VALUE;
        }

        return String.format("keep_download_u_%d.db", userId);
    }

    public List<DownloadEntity> getAllEntities() {
        synchronized (KDownloadLocalFileManager2.class) {
            // Runs on the caller's thread and returns only rows whose background insert in
            // addEntity has already finished.
            return dao.getAllDownloads();
        }
    }

    public void addEntity(final DownloadEntity entity) {
        Log.e("xyz", "add to db--->" + (database != null ? database.getOpenHelper().getDatabaseName() : "null"));
        // The insert runs later on the io scheduler, and its errors go to the empty handler. This
        // method therefore returns before the row exists and never reports a failure.
        Observable
                .just(entity)
                .map(entity2 -> {
                    // Works on the captured entity, the same object as entity2, and fills in its
                    // size before the insert stores it.
                    fillFileSize(entity);
                    dao.insert(entity);
                    return 0;
                }).subscribeOn(Schedulers.io())
                .subscribe(integer -> {
                }, e1 -> {
                });
    }

    private void fillFileSize(DownloadEntity entity) {
        String dir = entity.sourceDir;
        if (!TextUtils.isEmpty(dir)) {
            File file = new File(dir);
            if (file != null && file.isDirectory()) {
                // Sets both fileSize and totalSize to the computed size, but only when sourceDir
                // is an existing directory; otherwise the entity keeps its own values.
                entity.fileSize = entity.totalSize = calculateSize(file);
            }
        }
    }

    /**
     * Sums the regular files below a directory and skips any whose path ends in .zip, at every
     * depth; a file passed in directly counts even if it is a zip. Example: a.mp4 of 100 bytes,
     * b.zip of 50 and sub/c.txt of 10 give 110. A missing path or any exception gives 0.
     */
    public long calculateSize(File file) {
        try {
            if (file == null || !file.exists()) {
                return 0;
            } else if (file.isFile()) {
                return file.length();
            } else {
                File[] fileList = file.listFiles();
                long size = 0;
                for (File value : fileList) {
                    if (value.isFile()) {
                        if (!value.getAbsolutePath().endsWith(".zip")) {
                            size += value.length();
                        }
                    } else if (value.isDirectory()) {
                        size += calculateSize(value);
                    }
                }
                return size;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public void deleteEntity(DownloadEntity entity) {
        synchronized (KDownloadLocalFileManager2.class) {
            dao.delete(entity);
            deleteEntityFiles(entity);
        }
    }

    public void deleteByIds(List<String> ids) {
        synchronized (KDownloadLocalFileManager2.class) {
            // The class lock is re-entrant, so the nested deleteEntities call takes it again
            // without blocking.
            List<DownloadEntity> entities = dao.getDownloadsByIds(ids);
            deleteEntities(entities);
        }
    }

    public void deleteEntities(List<DownloadEntity> entities) {
        synchronized (KDownloadLocalFileManager2.class) {
            // Rows are removed at once on this thread; the files are removed afterwards on the io
            // scheduler.
            dao.deleteAll(entities);
            deleteFilesAsync(entities);
        }
    }

    private void deleteEntityFiles(DownloadEntity entity) {
        deleteFilesAsync(Arrays.asList(entity));
    }

    private void deleteFilesAsync(List<DownloadEntity> entities) {
        // Copies the list, so later changes to the caller's list do not affect the background
        // deletion; errors there are dropped.
        Observable.just(new ArrayList<>(entities))
                .map(new Function<List<DownloadEntity>, Object>() {
                    @Override
                    public Object apply(List<DownloadEntity> entities) throws Exception {
                        return process(entities);
                    }

                    public Object process(List<DownloadEntity> entities) throws Exception {
                        deleteFiles(entities);
                        return entities;
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(o -> {
                }, e -> {
                });
    }

    private void deleteFiles(List<DownloadEntity> entities) {
        if (entities == null || entities.isEmpty()) return;
        for (DownloadEntity entity : entities) {
            deleteFile(entity.sourceDir);
        }
    }

    private void deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) return;
        File zip = new File(filePath);
        if (zip != null && zip.exists()) {
            File zipParent = zip.getParentFile();
            DLog.tag("KDownloadLocalFileManager2").log("doDeleteFile--->" + zipParent.getAbsolutePath());
            // Deletes the sourceDir path itself, whereas KDownloadLocalFileManager removes its
            // parent directory.
            deleteRecursively(zip);
        }
    }

    public static void deleteRecursively(File f) {
        try {
            if (f == null || !f.exists()) return;
            if (f.isFile()) {
                // A plain file passed in here is only scheduled for deletion at JVM exit, while
                // files found inside a directory are deleted immediately.
                f.deleteOnExit();
                return;
            }
            File[] files = f.listFiles();
            for (File child : files) {
                if (child.isFile()) {
                    child.delete();
                    DLog.tag("KDownloadLocalFileManager2").log("doDeleteFile-file-->" + child.getAbsolutePath());
                } else if (child.isDirectory()) {
                    deleteRecursively(child);
                }
            }
            // Children are removed first because File.delete removes a directory only when it is
            // empty; a null listFiles result ends in the silent catch.
            f.delete();
        } catch (Exception e) {
        }
    }

    public void clearAll() {
        synchronized (KDownloadLocalFileManager2.class) {
            List<DownloadEntity> entities = dao.getAllDownloads();
            dao.deleteAll(entities);
            deleteFilesAsync(entities);
        }
    }

    public void close() {
        synchronized (KDownloadLocalFileManager2.class) {
            closeDatabase();
            // Clearing the singleton makes the next getInstance create a new manager and open the
            // database for the current user.
            sInstance = null;
        }
    }

    public static void release() {
        synchronized (KDownloadLocalFileManager2.class) {
            if (sInstance != null) {
                sInstance.close();
            }
        }
    }

    private void closeDatabase() {
        try {
            String name = getDatabaseName2();
            if (database != null) {
                // A failure while closing is printed and not rethrown, so the caller always
                // continues.
                database.close();
                database = null;
            }
            DLog.tag("KDownloadLocalFileManager2").log("close db----->>" + name);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
