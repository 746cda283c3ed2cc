/*
 * Keeps the parameters as the JSON text they arrived in: deserialize stores obj.toString(). Each
 * serialize call parses that text into a new JSONObject, so callers can change the returned object
 * without affecting the stored text.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "sharedata" of a page's menu: the share link's parameters, kept as they came so that they
 * can be handed on to the pajk://share scheme.
 */
public class ShareData implements Serializable {
    private String json;

    public static ShareData deserialize(JSONObject obj) throws JSONException {
        if (obj == null || obj == JSONObject.NULL) {
            return null;
        }
        ShareData data = new ShareData();
        data.json = obj.toString();
        return data;
    }

    public JSONObject serialize() {
        // A json that was never set parses as {}. If parsing fails, an empty object is returned,
        // so serialize never throws.
        try {
            return new JSONObject(json == null ? "{}" : json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
