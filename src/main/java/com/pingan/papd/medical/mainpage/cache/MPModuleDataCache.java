/*
 * A read-through cache per page code. get tries memory first, then the JSON file, and keeps a file
 * hit in memory; put writes both layers. Both methods are synchronized on the instance, so a get
 * never sees a put half done.
 */
package com.pingan.papd.medical.mainpage.cache;

import android.content.Context;

import com.pingan.cache.JSonFileCache;
import com.pingan.papd.medical.mainpage.entity.OctopusLandingPageQueryResp;

import java.util.HashMap;
import java.util.Map;

/**
 * The last loaded landing page of each main page code, in memory and in a JSON file.
 */
public class MPModuleDataCache {
    private final JSonFileCache jsonFileCache;
    private final Map<String, OctopusLandingPageQueryResp> memory = new HashMap<>();

    public MPModuleDataCache(Context context) {
        jsonFileCache = new JSonFileCache(context);
    }

    public synchronized OctopusLandingPageQueryResp get(String mpCode) {
        OctopusLandingPageQueryResp data = memory.get(mpCode);
        // A file miss is not remembered, so every get for an unsaved code reads the file again.
        if (data == null) {
            data = jsonFileCache.load(key(mpCode), OctopusLandingPageQueryResp.class);
            if (data != null) {
                memory.put(mpCode, data);
            }
        }
        return data;
    }

    public synchronized void put(String mpCode, OctopusLandingPageQueryResp data) {
        memory.put(mpCode, data);
        jsonFileCache.save(key(mpCode), data);
    }

    private String key(String mpCode) {
        // Each code gets its own file entry: code home becomes the class name followed by _home.
        return MPModuleDataCache.class.getCanonicalName() + "_" + mpCode;
    }
}
