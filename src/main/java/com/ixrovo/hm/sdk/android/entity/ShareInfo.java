/*
 * A one-field record. serialize writes type under "type", and a null type leaves the key out
 * because org.json put removes it.
 */
package com.ixrovo.hm.sdk.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** What was shared, as the activity centre's share callback takes it: the kind of share (e.g. DOUBLE_FREE). */
public class ShareInfo {
    public String type;

    public JSONObject serialize() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("type", type);
        return obj;
    }
}
