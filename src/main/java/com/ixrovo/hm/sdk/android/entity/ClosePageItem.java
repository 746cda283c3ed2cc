/*
 * A close request read from the page's JSON with Gson; type and status stay null when their keys
 * are absent.
 */
package com.ixrovo.hm.sdk.android.entity;

import com.ixrovo.support.util.GsonUtil;
import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a page reports when it asks to be closed (e.g. type "diamond", status "pay_finish").
 */
public class ClosePageItem implements Serializable {
    public String type;
    public String status;

    /**
     * Reads the JSON a close-page link carries; null when it is not JSON.
     */
    public static ClosePageItem parseClosePageItem(String json) {
        try {
            // Null returns null without parsing; an empty or non-JSON string makes JSONObject
            // throw, which also gives null.
            return json == null ? null : GsonUtil.fromJson(new JSONObject(json), ClosePageItem.class);
        } catch (JSONException e) {
            return null;
        }
    }
}
