/*
 * Layers a memory map over a JSON file, like the page module cache, but the key also carries the
 * current user id, so one user's doctor data is never served to another. Both layers use that full
 * key, and get and save are synchronized on the instance.
 */
package com.pingan.papd.medical.mainpage.cache;

import android.content.Context;

import com.pingan.cache.JSonFileCache;
import com.pingan.papd.medical.mainpage.entity.PersonListAndDialogBoothsResp;
import com.pingan.plugin.consultim.UserInfoProviderImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's last loaded private doctor data of each main page code, in memory and in a JSON file.
 */
public class PDoctorDataCache {
    private final JSonFileCache jsonFileCache;
    private final Map<String, PersonListAndDialogBoothsResp> memory = new HashMap<>();

    public PDoctorDataCache(Context context) {
        jsonFileCache = new JSonFileCache(context);
    }

    public synchronized PersonListAndDialogBoothsResp get(String mpCode) {
        String key = key(mpCode);
        PersonListAndDialogBoothsResp data = memory.get(key);
        if (data == null) {
            data = jsonFileCache.load(key, PersonListAndDialogBoothsResp.class);
            if (data != null) {
                memory.put(key, data);
            }
        }
        return data;
    }

    public synchronized void save(String mpCode, PersonListAndDialogBoothsResp data) {
        String key = key(mpCode);
        memory.put(key, data);
        jsonFileCache.save(key, data);
    }

    private String key(String mpCode) {
        // The user id is read on every call, so after a user switch the next get misses memory and
        // falls back to that user's own file entry, or returns null if there is none.
        return PDoctorDataCache.class.getCanonicalName() + "_" + new UserInfoProviderImpl().userId() + "_" + mpCode;
    }
}
