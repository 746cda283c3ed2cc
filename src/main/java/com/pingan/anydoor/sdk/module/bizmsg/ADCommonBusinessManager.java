/*
 * Singleton map from plugin id to its business message. Every method is synchronized on the
 * instance, so a lookup never sees a half-replaced map, and a null id is always treated as absent.
 */
package com.pingan.anydoor.sdk.module.bizmsg;

import com.pingan.anydoor.sdk.module.bizmsg.model.BizData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The business messages for the plugin tiles, by plugin id.
 */
public class ADCommonBusinessManager {
    private static final ADCommonBusinessManager INSTANCE = new ADCommonBusinessManager();
    private final Map<String, BizData> bizData = new HashMap<String, BizData>();

    public static ADCommonBusinessManager getInstance() {
        return INSTANCE;
    }

    /** Replaces the messages with the given ones (null: none). */
    public synchronized void updateBizData(List<BizData> data) {
        // Clearing first means ids missing from the new list are gone; for a repeated id the last
        // item wins, and a null item throws partway, leaving only the items stored before it.
        bizData.clear();
        if (data != null) {
            for (BizData item : data) {
                bizData.put(item.getBizId(), item);
            }
        }
    }

    public synchronized void clearBizData() {
        bizData.clear();
    }

    public synchronized boolean containsBizDataById(String id) {
        return id != null && bizData.containsKey(id);
    }

    public synchronized BizData getBizDataById(String id) {
        return id == null ? null : bizData.get(id);
    }
}
