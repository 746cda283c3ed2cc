/*
 * Persists DownloadEntity records by handing every call to KDownloadLocalFileManager2, fetched
 * through its getInstance with the stored context each time. Every failure is swallowed: reads
 * fall back to an empty list and writes quietly do nothing, so callers cannot tell a failed write
 * from one that succeeded.
 */
package com.pingan.kdownload.db;

import android.content.Context;

import com.pingan.kdownload.db.entity.DownloadEntity;

import java.util.ArrayList;
import java.util.List;

public class KDownloadLocalManager implements IKDownloadManager {

    private Context context;

    public KDownloadLocalManager(Context context) {
        this.context = context;
    }

    /**
     * Builds a new manager on every call, and it keeps the application context rather than the
     * caller's, so an Activity passed in is not retained.
     */
    public static KDownloadLocalManager getInstance(Context context) {
        return new KDownloadLocalManager(context.getApplicationContext());

    }

    @Override
    public List<DownloadEntity> getAllDownloads() {
        // Any exception yields an empty list, so an empty result does not prove that nothing is
        // stored.
        try {
            return KDownloadLocalFileManager2.getInstance(context).getAllEntities();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    @Override
    public void saveDownload(DownloadEntity download) {
        try {
            if (download != null) {
                KDownloadLocalFileManager2.getInstance(context).addEntity(download);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void deleteDownload(DownloadEntity download) {
        try {
            if (download != null) {
                KDownloadLocalFileManager2.getInstance(context).deleteEntity(download);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void loadDownloadsByIds(List<String> courseIds) {
        try {
            if (courseIds != null && !courseIds.isEmpty()) {
                KDownloadLocalFileManager2.getInstance(context).deleteByIds(courseIds);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void deleteDownloads(List<DownloadEntity> downloads) {
        try {
            // Null or empty lists stop here and never reach the file manager.
            if (downloads != null && !downloads.isEmpty()) {
                KDownloadLocalFileManager2.getInstance(context).deleteEntities(downloads);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void clearDownloads() {
        try {
            KDownloadLocalFileManager2.getInstance(context).clearAll();
        } catch (Exception e) {
        }
    }

}
