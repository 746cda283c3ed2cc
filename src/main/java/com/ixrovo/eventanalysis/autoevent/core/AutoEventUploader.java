/*
 * Sends auto-collected analytics events to the server in JSON batches and keeps a file cache named
 * "autoevent.cache" for events that could not be sent. postEvent validates one event, numbers it
 * and filters it through EventConfigManager, while postEvents sends a list unfiltered; both hand
 * the work to EventThreadPool, which calls uploadEvents. uploadEvents caches everything when the
 * network is down or the post fails, and after each successful post it drains one batch from the
 * cache. cacheReadLock serialises cache reads and writes, and postLock lets only one thread drain
 * the cache at a time.
 */
package com.ixrovo.eventanalysis.autoevent.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.eventanalysis.EventAnalysisManager;
import com.ixrovo.eventanalysis.autoevent.AutoEventInfo;
import com.ixrovo.eventanalysis.autoevent.config.EventConfigManager;
import com.ixrovo.eventanalysis.common.EventCacheManager;
import com.ixrovo.eventanalysis.common.EventThreadPool;
import com.ixrovo.eventanalysis.common.EventUploader;
import com.ixrovo.eventanalysis.debug.Logger;
import com.ixrovo.support.util.NetworkUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoEventUploader extends EventUploader {
    private static final String TAG = "AutoEventUploader";

    /**
     * Held around every cache read-and-delete and every cache write, so a read never interleaves
     * with another thread's write.
     */
    private static Lock cacheReadLock = new ReentrantLock();
    /**
     * Only ever taken with tryLock, so a thread that finds another one draining the cache skips
     * draining instead of waiting.
     */
    private static Lock postLock = new ReentrantLock();

    private final static AtomicInteger eventIdCounter = new AtomicInteger(1);

    /**
     * Runs the upload on the calling thread; postEvent and postEvents call it from pool tasks.
     */
    static void uploadEventsSync(List events, Context context) {
        uploadEvents(events, context);
    }

    /**
     * Post and handle the eventInfo.
     */
    public static void postEvent(final Context context, final AutoEventInfo info) {
        if (info == null) {
            Logger.w(TAG, "The AutoEventInfo is null, will not post!");
            return;
        }

        // Only "auto" events need a page and a tag; events of other collect types pass even when
        // either is empty.
        if ("auto".equals(info.collectType) && (TextUtils.isEmpty(info.page) || TextUtils.isEmpty(info.tag))) {
            Logger.w(TAG, "The eventInfo pageid or tag is empty");
            return;
        }

        // The id is assigned on the caller's thread before queuing, so ids follow call order even
        // though uploads run later. Events that the upload filter later drops still use up an id.
        assignEventId(info);

        EventThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (EventConfigManager.shouldUpload(info)) {
                        uploadEventsSync(Collections.singletonList(info), context);
                    } else {
                        Logger.d(TAG, "The eventInfo is not in upload list: " + info.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike postEvent, this skips the collect-type check, id assignment and upload filter.
     */
    public static void postSingleEvent(final Context context, final AutoEventInfo info) {
        postEvents(context, Collections.singletonList(info));
    }

    /**
     * Post and handle the eventInfoList.
     */
    public static void postEvents(final Context context, final List<AutoEventInfo> events) {
        if (events == null || events.isEmpty()) {
            Logger.w(TAG, "The ManualEventInfo list is null, will not post!");
            return;
        }

        EventThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    uploadEventsSync(events, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void uploadEvents(List<AutoEventInfo> eventInfoList, Context context) {
        if (eventInfoList == null || eventInfoList.isEmpty()) {
            Logger.i(TAG, "eventInfoList is empty");
            return;
        }
        Logger.w(TAG, "postInternal: length = " + eventInfoList.size());

        // When offline, events go straight to the cache without a post attempt.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Logger.w(TAG, "The Network is not available, save content to cache file!");
            cacheEvents(context, eventInfoList);
            return;
        }

        JSONArray batchMessage = toJsonArray(eventInfoList);
        if (batchMessage == null) {
            Logger.w(TAG, "Failed to convert event list to json.");
            return;
        }

        // The three-argument postEvents is inherited from EventUploader. A false result means the
        // batch was not delivered, so the events are marked cached and stored for a later attempt.
        if (!postEvents(context, EventAnalysisManager.appId, batchMessage)) {
            Logger.w(TAG, "Failed post to server, save content to cache file!");
            cacheEvents(context, eventInfoList);
        } else {
            // The cache is drained only after a successful post has shown the server is reachable,
            // and each success moves at most one cached batch.
            if (EventCacheManager.hasCache(context, "autoevent.cache")) {
                if (postLock.tryLock()) {
                    try {
                        JSONArray cachedBatch = readCacheFile(context);
                        if (cachedBatch != null) {

                            Logger.d(TAG, "Have cache content, try to post it!");
                            if (!postEvents(context, EventAnalysisManager.appId, cachedBatch)) {
                                Logger.w(TAG, "Failed post cache to server, save to cache file!");
                                // readCacheFile has already deleted the file, so writing the
                                // failed batch back here is what keeps those events from being
                                // lost.
                                saveToCacheFile(context, cachedBatch);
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
     * Events whose toJson returns null are left out with a warning, so the array can be shorter
     * than the list; an empty list yields an empty array.
     */
    private static JSONArray toJsonArray(List<AutoEventInfo> eventInfoList) {
        if (eventInfoList == null) {
            return null;
        }
        JSONArray batchMessage = new JSONArray();
        for (AutoEventInfo eventInfo:eventInfoList) {
            JSONObject content = eventInfo.toJson();
            if (content != null) {
                batchMessage.put(content);
            } else {
                Logger.w(TAG, "Failed to parse eventInfo to json: ");
            }
        }

        return batchMessage;
    }

    private static void assignEventId(AutoEventInfo info) {
        int id = eventIdCounter.getAndIncrement();
        // ids cycle from 1 to 255
        if (id == 255) {
            eventIdCounter.set(1);
        }
        info.messageId = String.valueOf(id);
    }

    /**
     * Mark all the event in list to cache true and save it in cache file
     */
    private static void cacheEvents(Context context, List<AutoEventInfo> newEvents) {
        // Events are flagged before toJsonArray runs, so the cached JSON is built from the flagged
        // events.
        for (AutoEventInfo info:newEvents) {
            info.markCached();
        }

        JSONArray newEventsJsonArray = toJsonArray(newEvents);

        saveToCacheFile(context, newEventsJsonArray);
    }

    private static void saveToCacheFile(Context context, JSONArray newEvents) {
        if (newEvents == null) {
            Logger.w(TAG, "saveToCacheFile Failed. The array is null");
            return;
        }

        try {
            Log.d(TAG, "saveToCacheFile");
            cacheReadLock.lock();
            EventCacheManager.writeCache(context, "autoevent.cache", newEvents);
        } finally {
            cacheReadLock.unlock();
            Log.d(TAG, "saveToCacheFile done");
        }
    }

    private static JSONArray readCacheFile(Context context) {
        JSONArray postEvents = null;
        JSONArray remainEvents = null;
        try {
            Log.d(TAG, "readCacheFile");
            cacheReadLock.lock();
            JSONArray cachedEvents = EventCacheManager.readCache(context, "autoevent.cache");
            // The file is deleted under the lock right after it is read, so two threads never take
            // the same cached events; anything not posted now must be written back.
            EventCacheManager.deleteCache(context, "autoevent.cache");

            // Splitting the cache needs JSONArray.remove, which is available from API 19 (KITKAT).
            // On older devices, or when the cache holds at most batchSize events, the whole cache
            // is posted at once. Example: with batchSize 50 and 120 cached events, 50 are posted
            // and 70 are written back.
            if (cachedEvents != null && cachedEvents.length() > EventAnalysisManager.batchSize && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                postEvents = new JSONArray();
                for (int i = 0; i < EventAnalysisManager.batchSize; i++) {
                    try {
                        // remove(0) shifts the remaining elements, so each step takes the oldest
                        // event left.
                        postEvents.put(cachedEvents.remove(0));
                    } catch (Throwable t) {

                    }
                }

                remainEvents = cachedEvents;

            } else {
                postEvents = cachedEvents;
            }
        } finally {
            cacheReadLock.unlock();
            Log.d(TAG, "readCacheFile done");
        }

        // Only a non-empty remainder is written back; when the cache was not split, remainEvents
        // stays null and nothing is saved here.
        if (remainEvents != null && remainEvents.length() > 0) {
            saveToCacheFile(context, remainEvents);
        }

        return postEvents;
    }

}
