/*
 * Holds a page's share request. The field names follow the snake_case keys of the request JSON.
 */
package com.ixrovo.hm.sdk.android.entity;

import com.ixrovo.support.util.GsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a web page asks to share: the channel (share_type) and the picture or page.
 */
public class ShareActionData implements Serializable {
    public int share_type;
    public String image_url;
    public String page_url;
    public String page_title;
    public String page_desc;

    /**
     * Null JSON gives null, so the caller gets no request at all rather than an empty one.
     */
    public static ShareActionData deserialize(JSONObject json) throws JSONException {
        return json == null ? null : GsonUtil.fromJson(json, ShareActionData.class);
    }
}
