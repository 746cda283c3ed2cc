/*
 * Uploads exposure events under the project "baoguang" and falls back to the cache file
 * "exposure.cache" when the network is down or the post fails. upload converts the list to JSON
 * and posts it through the inherited postEventsWithProject; after a successful post it drains part
 * of the cache in the same call. Two static locks coordinate threads. saveLock serializes cache
 * writes and the read-then-delete of the cache. postLock lets only one thread drain the cache at a
 * time.
 */
package com.ixrovo.eventanalysis.manualevent;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ixrovo.eventanalysis.EventAnalysisManager;
import com.ixrovo.eventanalysis.common.EventCacheManager;
import com.ixrovo.eventanalysis.common.EventUploader;
import com.ixrovo.eventanalysis.debug.Logger;
import com.ixrovo.support.util.NetworkUtil;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传manualEvent事件到服务器.
 */
public class ExposureEventUploader extends EventUploader {

    /**
     * Every cache file access in this class takes this lock, so a read-then-delete in
     * readCacheFile cannot interleave with a write from saveToCacheFile.
     */
    private static Lock saveLock = new ReentrantLock();
    /**
     * Used only with tryLock, never with a blocking lock call.
     */
    private static Lock postLock = new ReentrantLock();

    public static void upload(Context context, List<ExposureEventInfo> eventInfoList) {

        if (eventInfoList == null || eventInfoList.isEmpty()) {
            Logger.i("ExposureEventUploader", "eventInfoList is empty");
            return;
        }
        Logger.e("ExposureEventUploader", "post: length = " + eventInfoList.size());

        JSONArray jsonArray = toJsonArray(eventInfoList);
        if (jsonArray == null) {
            Logger.e("ExposureEventUploader", "Failed to convert event list to json.");
            return;
        }
        // When offline the batch goes straight to the cache instead of being dropped;
        // postEventsWithProject would only return false anyway.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Logger.e("ExposureEventUploader", "The Network is not available, save content to cache file!");
            saveToCacheFile(context, jsonArray);
            return;
        }
        // EventAnalysisManager.channelName is passed in the upload URL position of
        // postEventsWithProject.
        boolean success = postEventsWithProject(context, EventAnalysisManager.channelName, jsonArray,"baoguang");
        if (!success) {
            // 如果上传不成功，把res缓存。
            Logger.e("ExposureEventUploader", "Failed post to server, save content to cache file!");
            saveToCacheFile(context, jsonArray);
        } else {
            // 上传成功后，再上传一次缓存，文件中取出缓存数据最多为 batchSize 条
            if (EventCacheManager.hasCache(context, "exposure.cache")) {
                // tryLock does not wait. If another thread is already draining the cache, this
                // call skips the drain, and the cached data waits for a later successful upload.
                if (postLock.tryLock()) {
                    try {
                        JSONArray cacheJson = readCacheFile(context);
                        if (cacheJson != null) {
                            Logger.d("ExposureEventUploader", "Have cache content, try to post it!");
                            // A cached batch that fails to post is written back, so entries taken
                            // out of the file by readCacheFile are not lost.
                            success = postEventsWithProject(context, EventAnalysisManager.channelName, cacheJson,"baoguang");
                            if (!success) {
                                Logger.e("ExposureEventUploader", "Failed post cache to server, save to cache file!");
                                saveToCacheFile(context, cacheJson);
                            }
                        }
                    } finally {
                        postLock.unlock();
                    }
                }
            }
        }
    }

    /**
     * Events whose toJson fails are skipped. A non-empty input can therefore give a shorter, or
     * even empty but non-null, array.
     */
    private static JSONArray toJsonArray(List<ExposureEventInfo> eventInfoList) {
        if (eventInfoList == null) {
            return null;
        }
        JSONArray list = new JSONArray();
        for (ExposureEventInfo eventInfo : eventInfoList) {
            JSONObject root = eventInfo.toJson();
            if (root == null) {
                Logger.e("ExposureEventUploader", "Failed to parse eventInfo to json: ");
                continue;
            }
            list.put(root);
        }
        return list;
    }

    private static void saveToCacheFile(Context context, JSONArray messageBody) {
        if (messageBody == null) {
            Logger.e("ExposureEventUploader", "saveToCacheFile Failed. The array is null");
            return;
        }
        try {
            Log.d("ExposureEventUploader","saveToCacheFile");
            saveLock.lock();
            EventCacheManager.writeCache(context, "exposure.cache", messageBody);
        } finally {
            saveLock.unlock();
            Log.d("ExposureEventUploader", "saveToCacheFile done");
        }
    }

    /**
     * Reads the whole cache and deletes the file while holding saveLock, then returns at most
     * batchSize entries. For example, with batchSize 50 and 120 cached entries, it returns the
     * first 50 and writes the other 70 back.
     */
    private static JSONArray readCacheFile(Context context) {
        JSONArray rtn = null;
        JSONArray after = null;
        try {
            Log.d("ExposureEventUploader","readCacheFile");
            saveLock.lock();
            JSONArray orig = EventCacheManager.readCache(context, "exposure.cache");
            EventCacheManager.deleteCache(context, "exposure.cache");
            // JSONArray.remove exists only from API 19. On older devices the whole cache is
            // returned as one batch, and nothing is written back.
            if (orig != null && orig.length() > EventAnalysisManager.batchSize && Build.VERSION.SDK_INT >= 19) {
                after = orig;
                rtn = new JSONArray();
                for (int i = 0; i < EventAnalysisManager.batchSize; i++) {
                    try {
                        // Removing index 0 each time keeps the original order; what stays in orig
                        // (aliased as after) is the remainder.
                        rtn.put(orig.remove(0));
                    } catch (Throwable throwable) {
                        // quiet
                    }
                }
            } else {
                rtn = orig;
            }
        } finally {
            saveLock.unlock();
            Log.d("ExposureEventUploader","readCacheFile done");
        }
        // The remainder is written back after the lock is released, through saveToCacheFile, which
        // takes saveLock itself.
        if (after != null && after.length() > 0)
            saveToCacheFile(context, after);
        return rtn;
    }

}
