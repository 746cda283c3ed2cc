/*
 * Wraps the entry list that loadConfigFile parses from a saved file, and can turn it back into
 * JSON.
 */
package com.ixrovo.pajkenvirenment.parseconfig.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The gateway's list of configuration entries, under "value".
 */
public class SystemConfigInfoArrayResp {
    public List<SystemConfigInfo> value;

    /**
     * Null entries are skipped and a null list gives an empty array, so the result always has a
     * value key, e.g. {"value":[]}.
     */
    public JSONObject serialize() throws JSONException {
        JSONArray array = new JSONArray();
        if (value != null) {
            for (SystemConfigInfo info : value) {
                if (info != null) {
                    array.put(info.serialize());
                }
            }
        }
        return new JSONObject().put("value", array);
    }
}
