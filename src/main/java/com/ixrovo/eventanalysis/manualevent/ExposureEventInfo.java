/*
 * Plain holder for one exposure event. ManualEventHelper.postExposureEvents fills its public
 * fields, and toJson turns it into one JSON object for ExposureEventUploader.
 */
package com.ixrovo.eventanalysis.manualevent;

import org.json.JSONException;
import org.json.JSONObject;

public class ExposureEventInfo {

    public long logTime;
    public String pageId;
    public String event;
    public JSONObject eventDesc;
    public String spmEvent;

    /**
     * Fields left null are omitted, because org.json's put removes a key whose value is null. On
     * JSONException it returns null, and toJsonArray then skips the event.
     */
    public JSONObject toJson() {
        try {
            JSONObject root = new JSONObject();
            root.put("log_time", logTime);
            root.put("page_id", pageId);
            root.put("event", event);
            root.put("event_desc", eventDesc);
            root.put("spm_event", spmEvent);
            root.put("spm_cnt", eventDesc);
            return root;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
