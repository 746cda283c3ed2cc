/*
 * Reads the three string fields from JSON text through GsonUtil. Null or empty text gives null,
 * and text that is not a JSON object throws JSONException from the JSONObject constructor.
 */
package com.ixrovo.video.launcher.model;

import com.ixrovo.support.util.GsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a doctor's live show: which show (target id), of what source and video type.
 */
public class LiveShowDetailInfo implements Serializable {
    public String sourcetype;
    public String targetid;
    public String videotype;

    public static LiveShowDetailInfo deserialize(String json) throws JSONException {
        return json == null || json.isEmpty() ? null : GsonUtil.fromJson(new JSONObject(json), LiveShowDetailInfo.class);
    }
}
