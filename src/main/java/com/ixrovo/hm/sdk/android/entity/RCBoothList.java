/*
 * Wraps the booth list. deserialize maps a whole JSONObject onto it through GsonUtil.
 */
package com.ixrovo.hm.sdk.android.entity;

import com.ixrovo.support.util.GsonUtil;
import java.io.Serializable;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The gateway's list of booths, under "value".
 */
public class RCBoothList implements Serializable {
    public List<RCBooth> value;

    /**
     * A null object gives null rather than an empty list, so callers must check for null before
     * reading value.
     */
    public static RCBoothList deserialize(JSONObject json) throws JSONException {
        return json == null ? null : GsonUtil.fromJson(json, RCBoothList.class);
    }
}
