/*
 * Reads only spuId from a share's ext JSON.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The goods item (spuId) a share-for-money share is about, from the share's ext data.
 */
public class Api_MERCENARY_ItemShareInfo implements Serializable {
    public long spuId;

    public static Api_MERCENARY_ItemShareInfo deserialize(String json) throws JSONException {
        if (json == null || json.isEmpty()) {
            // Null or empty text gives null; malformed JSON throws JSONException.
            return null;
        }
        Api_MERCENARY_ItemShareInfo info = new Api_MERCENARY_ItemShareInfo();
        // optLong gives 0 when spuId is missing or not a number, so 0 means no item.
        info.spuId = new JSONObject(json).optLong("spuId");
        return info;
    }
}
