/*
 * Query for the calendar. serialize sends it as JSON through GsonUtil, so the field names are the
 * request keys.
 */
package com.ixrovo.hm.sdk.android.entity;

import com.ixrovo.support.util.GsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which days of the health calendar to fetch, and whether only the changes since lastQueryDate.
 */
public class HealthCalendarQuery implements Serializable {
    public long startDate;
    public long endDate;
    public long lastQueryDate;
    public boolean increment;

    /**
     * Goes through a Gson string and back into org.json, so every field is included.
     */
    public JSONObject serialize() throws JSONException {
        return new JSONObject(GsonUtil.toJson(this));
    }
}
