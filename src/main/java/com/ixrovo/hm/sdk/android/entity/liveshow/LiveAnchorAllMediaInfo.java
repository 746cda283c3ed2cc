/*
 * Parses JSON text into id, anchorid and titlename. Null or empty text gives null, and text that
 * is not a JSON object throws a JSONException from new JSONObject.
 */
package com.ixrovo.hm.sdk.android.entity.liveshow;

import com.ixrovo.support.util.GsonUtil;
import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens all the media of a live anchor.
 */
public class LiveAnchorAllMediaInfo implements Serializable {
    public String id;
    public String anchorid;
    public String titlename;

    public static LiveAnchorAllMediaInfo deserialize(String json) throws JSONException {
        return json == null || json.isEmpty() ? null : GsonUtil.fromJson(new JSONObject(json), LiveAnchorAllMediaInfo.class);
    }
}
