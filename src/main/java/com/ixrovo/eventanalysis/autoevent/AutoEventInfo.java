/*
 * A mutable event record whose timestamp is taken when the object is created. toJson turns the
 * fields into the JSON that is posted, and markCached sets the cached flag.
 */
package com.ixrovo.eventanalysis.autoevent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One collected event as it is posted: "auto" for taps and page loads, "manual" for the ones the
 * code sends itself.
 */
public class AutoEventInfo {
    public long timestamp = System.currentTimeMillis();
    public String collectType;
    public String frameType;
    public String eventType;
    public String page;
    public String tag;
    public String messageId;
    public JSONObject ext;
    public String spmEvent;
    public JSONObject spmParam;
    private boolean cached;

    public void markCached() {
        cached = true;
    }

    public JSONObject toJson() {
        try {
            JSONObject root = new JSONObject();
            // The timestamp goes under the key "1". A null field is left out, because
            // JSONObject.put with a null value removes the key.
            root.put("1", timestamp);
            root.put("collect_type", collectType);
            root.put("frame_type", frameType);
            root.put("event_type", eventType);
            root.put("page", page);
            root.put("tag", tag);
            root.put("msg_id", messageId);
            root.put("cached", cached);
            root.put("ext", ext);
            root.put("spm_event", spmEvent);
            root.put("spm_param", spmParam);
            return root;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "AutoEventInfo{" + collectType + ", " + eventType + ", page=" + page + ", tag=" + tag + '}';
    }
}
