/*
 * A button action read from JSON with Gson, whose fields match the JSON keys.
 */
package com.ixrovo.hm.sdk.android.entity;

import com.ixrovo.support.util.GsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A button's action: its type (LINK_URL, POSTS, CHAT_GROUP...) and what it opens.
 */
public class ActionItem implements Serializable {
    public String actionType;
    public String action;
    /** what the button shows: its name, title and picture */
    public String name;
    public String title;
    public String photoUrl;

    public static ActionItem deserialize(String json) throws JSONException {
        // Null or empty text gives null, but malformed JSON throws JSONException to the caller.
        return json == null || json.isEmpty() ? null : GsonUtil.fromJson(new JSONObject(json), ActionItem.class);
    }
}
