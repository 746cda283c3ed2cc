/*
 * Bridges a React Native download store to a local download database. save reads sourceId,
 * downLoadId and an optional extData from the JS map, fills path and sizes from the Android
 * DownloadManager, and stores the entity; queryAll returns every stored entity under "data";
 * delete and deleteAll act on a list of ids or on the whole store. initialize must set the context
 * first: while it is null, save, queryAll and delete return without settling the promise.
 * Exceptions thrown while building or storing reject the promise with the exception message.
 */
package com.pingan.plugin.rn.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.ixrovo.reactnative.consult.kit.plugin.download.RNKLocalStore;
import com.ixrovo.reactnative.consult.kit.util.CatchReadableMapWrapper;
import com.pingan.kdownload.db.KDownloadLocalManager;
import com.pingan.kdownload.db.entity.DownloadEntity;
import com.pingan.plugin.rn.util.ResultBuilder;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class RNKLocalStoreImpl implements RNKLocalStore {

    /**
     * Set only by initialize; each bridge method checks it before touching the database or system
     * services.
     */
    private ReactContext context;

    @Override
    public void initialize(ReactContext context) {
        this.context = context;
    }

    @Override
    public void operation(ReactContext mReactContext, String callBackTag, Object... args) {

    }

    @Override
    public void onDestroy(ReactContext mReactContext) {

    }

    @Override
    public void save(ReadableMap params, Promise promise) {
        if (context != null) {
            try {
                DownloadEntity entity = buildEntity(params);
                // buildEntity throws instead of returning null when sourceId or downLoadId is
                // missing, so those cases go to the catch below and reject.
                if (entity != null)
                    KDownloadLocalManager.getInstance(context).saveDownload(entity);
                promise.resolve(ResultBuilder.ofStat(0));
            } catch (Exception e) {
                promise.reject(e.getMessage());
            }
        }

    }

    @Override
    public void queryAll(Promise promise) {
        if (context != null) {
            try {
                List<DownloadEntity> entities = KDownloadLocalManager.getInstance(context).getAllDownloads();
                promise.resolve(toResultMap(entities));
            } catch (Exception e) {
                promise.reject(e.getMessage());
            }
        }
    }

    @Override
    public void delete(ReadableMap params, Promise promise) {
        if (context != null) {
            try {
                // getIds throws for a missing or empty ids array, and that throw lands in the
                // catch below and rejects.
                List<String> ids = getIds(params);
                KDownloadLocalManager.getInstance(context).loadDownloadsByIds(ids);
                promise.resolve(ResultBuilder.ofStat(0));
            } catch (Exception e) {
                promise.reject(e.getMessage());
            }
        }
    }

    @Override
    public void deleteAll(Promise promise) {
        // Only the clear step is guarded, so deleteAll resolves with stat 0 even while context is
        // null.
        try {
            if (context != null)
                KDownloadLocalManager.getInstance(context).clearDownloads();
            promise.resolve(ResultBuilder.ofStat(0));
        } catch (Exception e) {
            promise.reject(e.getMessage());
        }
    }

    /**
     * For ids ["a","b"] this yields a list of two strings; a missing key or an empty array throws
     * NullPointerException, which callers turn into a rejection.
     */
    private List<String> getIds(ReadableMap params) {
        CatchReadableMapWrapper maps = new CatchReadableMapWrapper(params);
        ReadableArray sourceIds = maps.hasKey("ids") ? maps.getArray("ids") : null;
        List<String> sourceList = new ArrayList<>();
        if (sourceIds == null || sourceIds.size() == 0)
            throw new NullPointerException("sourceIds is not");
        for (int i = 0; i < sourceIds.size(); i++) {
            sourceList.add(sourceIds.getString(i));
        }
        return sourceList;
    }

    private String getSourceId(CatchReadableMapWrapper maps) {
        String courseId = maps.hasKey("sourceId") ? maps.getString("sourceId") : null;
        if (courseId == null)
            throw new NullPointerException("sourceId is not");
        return courseId;
    }

    private long getDownloadId(CatchReadableMapWrapper maps) {
        // downLoadId arrives as a string and is parsed through Double, so "42", "42.0" and "42.9"
        // all give 42; a missing key gives 0, which is refused below, and a non-numeric string
        // throws NumberFormatException.
        long downloadId = maps.hasKey("downLoadId") ? Double.valueOf(maps.getString("downLoadId")).longValue() : 0;
        if (downloadId == 0)
            throw new NullPointerException("downloadId is not");
        return downloadId;
    }


    /**
     * Both required keys are validated before any query, so DownloadManager is consulted only for
     * a map that carries sourceId and a non-zero downLoadId.
     */
    private DownloadEntity buildEntity(ReadableMap params) {
        CatchReadableMapWrapper maps = new CatchReadableMapWrapper(params);
        DownloadEntity downloadEntity = new DownloadEntity();
        String courseId = getSourceId(maps);
        long downloadId = getDownloadId(maps);
        if (maps.hasKey("extData")) {
            downloadEntity.ext1 = maps.getString("extData");
        }
        downloadEntity.courseId = courseId;
        fillFromDownloadManager(downloadEntity, downloadId);
        return downloadEntity;
    }

    private void fillFromDownloadManager(DownloadEntity entity, long downloadId) {
        if (context != null) {
            DownloadManager fileDownLoader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // Filtering by one id yields at most one row. Fields are copied only when its status
            // is STATUS_SUCCESSFUL, so a pending or failed download is saved with just courseId
            // and ext1.
            Cursor cursor = fileDownLoader.query(new DownloadManager.Query().setFilterById(downloadId));
            try {
                while (cursor.moveToNext()) {
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        //完整的文件大小
                        int totalSize = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        // COLUMN_LOCAL_URI holds a file URI; getPath drops the scheme and leaves a
                        // plain filesystem path.
                        entity.sourceDir = Uri.parse(localUri).getPath();
                        entity.totalSize = totalSize;
                        // The download has finished, so fileSize and totalSize both take the
                        // completed byte count.
                        entity.fileSize = totalSize;
                        entity.downloadId = downloadId;
                    }
                }
            } catch (Exception ex) {

            } finally {
                // The cursor is closed even when a column read throws; such a throw is swallowed
                // and leaves the entity with whatever fields were already set.
                cursor.close();
            }
        }
    }

    /**
     * Produces {data:[...]} in list order; an empty list gives an empty data array.
     */
    public WritableMap toResultMap(List<DownloadEntity> list) {
        WritableMap resultMap = Arguments.createMap();
        WritableArray array = Arguments.createArray();
        for (DownloadEntity entity : list) {
            array.pushMap(toEntityMap(entity));
        }
        resultMap.putArray("data", array);
        return resultMap;
    }

    public WritableMap toEntityMap(DownloadEntity entity) {
        WritableMap map = Arguments.createMap();
        map.putString("sourceId", entity.courseId);
        map.putString("path", entity.sourceDir);
        map.putDouble("size", entity.fileSize);
        map.putDouble("date", entity.fileData);
        // A null ext1 is sent as an empty string, so JS always receives a string for extData.
        map.putString("extData", entity.ext1 != null ? entity.ext1 : "");
        return map;
    }

}
