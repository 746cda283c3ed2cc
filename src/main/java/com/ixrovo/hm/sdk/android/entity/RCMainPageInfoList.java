/*
 * Wraps the floor list. deserialize hands a JSONObject to GsonUtil to fill value.
 */
package com.ixrovo.hm.sdk.android.entity;

import com.ixrovo.support.util.GsonUtil;
import java.io.Serializable;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The gateway's list of home page floors, under "value".
 */
public class RCMainPageInfoList implements Serializable {
    public List<RCMainPageInfo> value;

    /**
     * Null JSON gives null rather than an empty list, so callers must check the result before
     * reading value.
     */
    public static RCMainPageInfoList deserialize(JSONObject json) throws JSONException {
        return json == null ? null : GsonUtil.fromJson(json, RCMainPageInfoList.class);
    }
}
