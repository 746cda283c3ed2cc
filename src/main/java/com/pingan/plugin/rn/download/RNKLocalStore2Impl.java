/*
 * Exposes a local store of download records to React Native through KDownloadLocalManager. save
 * turns a request map into a DownloadEntity stamped with the current time. queryAll converts every
 * stored entity back into a map under data, and the delete operations pass ids or a clear request
 * to the manager. Every operation gets the manager through the context stored by initialize. Field
 * names differ between the two sides: sourceId maps to courseId, extData to ext1 and date to
 * fileData.
 */
package com.pingan.plugin.rn.download;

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

public class RNKLocalStore2Impl implements RNKLocalStore {
    private ReactContext context;

    @Override
    public void initialize(ReactContext context) {
        this.context = context;
    }

    @Override
    public void onDestroy(ReactContext context) {

    }

    @Override
    public void operation(ReactContext context, String type, Object... args) {

    }

    /**
     * Resolves code 0 after storing. A missing sourceId or sourceDir throws inside buildEntity and
     * rejects the promise with that message. The store is touched only when initialize has set a
     * context.
     */
    @Override
    public void save(ReadableMap data, Promise promise) {

        if(context !=null) {
            try{
                DownloadEntity entity = buildEntity(data);
                if(entity !=null) {
                    KDownloadLocalManager.getInstance(context).saveDownload(entity);
                }
                promise.resolve(ResultBuilder.build(0));
            }catch (Exception exception) {
                promise.reject(exception.getMessage());
            }

        }

    }

    /**
     * Resolves a map whose data array holds one entry per stored download, in the order the
     * manager returns them.
     */
    @Override
    public void queryAll(final Promise promise) {
        if(context !=null) {
            try{
                WritableMap result = entitiesToMap(KDownloadLocalManager.getInstance(context).getAllDownloads());
                promise.resolve(result);
            }catch (Exception exception){
                promise.reject(exception.getMessage());
            }

        }
    }

    @Override
    public void delete(ReadableMap sourceIds, Promise promise) {
        if(context !=null) {
            try{
                List<String> ids = parseIds(sourceIds);
                KDownloadLocalManager.getInstance(context).loadDownloadsByIds(ids);
                promise.resolve(ResultBuilder.build(0));
            }catch (Exception e) {
                promise.reject(e.getMessage());
            }

        }
    }

    /**
     * Unlike the other operations, this resolves code 0 even when no context is set, in which case
     * nothing is cleared.
     */
    @Override
    public void deleteAll(Promise promise) {
        try{
            if(context !=null) {
                KDownloadLocalManager.getInstance(context).clearDownloads();
            }
            promise.resolve(ResultBuilder.build(0));
        }catch (Exception exception) {
            promise.reject(exception.getMessage());
        }

    }

    /**
     * Collects the strings in the ids array; a missing or empty array throws, and delete turns
     * that into a rejection.
     */
    private List<String> parseIds(ReadableMap sourceIds) {
        CatchReadableMapWrapper recordWrapper = new CatchReadableMapWrapper(sourceIds);
        ReadableArray ids = null;
        List<String> dataIds = new ArrayList<>();
        if (recordWrapper.hasKey("ids")) {
            ids = recordWrapper.getArray("ids");
        }

        if (ids == null || ids.size() == 0) {
            throw new NullPointerException("sourceIds is not");
        }

        for (int i = 0; i < ids.size(); i++) {
            String id = ids.getString(i);
            dataIds.add(id);
        }
        return dataIds;

    }

    /**
     * Only absence or null fails; an empty string is accepted as a sourceId.
     */
    private String getSourceId(CatchReadableMapWrapper recordWrapper) {
        String sourceId = null;
        if(recordWrapper.hasKey("sourceId")) {
            sourceId = recordWrapper.getString("sourceId");
        }
        if(sourceId == null) {
            throw new NullPointerException("sourceId is null");
        }
        return sourceId;
    }

    /**
     * sourceId and sourceDir are required and extData is optional; the returned entity is never
     * null.
     */
    private DownloadEntity buildEntity(ReadableMap data) {
        CatchReadableMapWrapper recordWrapper = new CatchReadableMapWrapper(data);
        DownloadEntity entity = new DownloadEntity();
        entity.courseId = getSourceId(recordWrapper);

        if(recordWrapper.hasKey("sourceDir")) {
            entity.sourceDir = recordWrapper.getString("sourceDir");
        }

        if(entity.sourceDir == null) {
            throw new NullPointerException("sourceDir is not");
        }

        if(recordWrapper.hasKey("extData")) {
            entity.ext1 = recordWrapper.getString("extData");
        }
        stampCurrentTime(entity);
        return entity;
    }

    private void stampCurrentTime(DownloadEntity entity) {
        // Wall-clock time in milliseconds, reported by entityToMap as date.
        entity.fileData = System.currentTimeMillis();
    }


    /**
     * Wraps the list as a map with a data array; an empty list gives an empty data array.
     */
    public WritableMap entitiesToMap(List<DownloadEntity> entityList) {
        WritableMap writableMap = Arguments.createMap();

        WritableArray writableArray = Arguments.createArray();
        for (DownloadEntity entity : entityList) {
            WritableMap entityMap = entityToMap(entity);
            writableArray.pushMap(entityMap);
        }
        writableMap.putArray("data", writableArray);
        return writableMap;
    }

    /**
     * size and date go out as doubles because the bridge map has no long setter; extData becomes
     * an empty string when ext1 is null.
     */
    public WritableMap entityToMap(DownloadEntity entity) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("sourceId", entity.courseId);
        writableMap.putString("sourceDir", entity.sourceDir);
        writableMap.putDouble("size", entity.fileSize);
        writableMap.putDouble("date", entity.fileData);
        writableMap.putString("extData", entity.ext1 != null ? entity.ext1 : "");
        return writableMap;
    }
}
