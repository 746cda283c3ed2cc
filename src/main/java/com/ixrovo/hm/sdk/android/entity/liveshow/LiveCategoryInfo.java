/*
 * Same fields and parsing as LiveAnchorAllMediaInfo. Null or empty text gives null; other text is
 * parsed into a JSONObject, which throws on bad JSON, and is then mapped by GsonUtil.
 */
package com.ixrovo.hm.sdk.android.entity.liveshow;

import com.ixrovo.support.util.GsonUtil;
import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a live show category.
 */
public class LiveCategoryInfo implements Serializable {
    public String id;
    public String anchorid;
    public String titlename;

    public static LiveCategoryInfo deserialize(String json) throws JSONException {
        return json == null || json.isEmpty() ? null : GsonUtil.fromJson(new JSONObject(json), LiveCategoryInfo.class);
    }
}
