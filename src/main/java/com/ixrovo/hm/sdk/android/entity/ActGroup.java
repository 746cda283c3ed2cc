/*
 * A health plan record that Gson fills from the gateway. serialize turns it back into org.json by
 * way of GsonUtil's JSON string, so the field names are the JSON keys, and renaming a field
 * changes what the page or gateway receives.
 */
package com.ixrovo.hm.sdk.android.entity;

import com.ixrovo.support.util.GsonUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A health plan: its texts and pictures, how many tasks and people it has, and the user's place in it.
 */
public class ActGroup implements Serializable {
    public long id;
    public String title;
    public String summary;
    public String description;
    public String content;
    public String picUrl;
    public String coversUrl;
    public String h5Url;
    public String personFormat;
    public String periodText;
    public int taskNumber;
    /** Length in weeks (0: none shown). */
    public int duration;
    public boolean isNew;
    public boolean isRelated;
    public int isSysRemind;
    public int isAlertRemind;
    /**
     * Nested settings are serialized along with the plan.
     */
    public List<GroupFeature> groupFeatureList;

    public JSONObject serialize() throws JSONException {
        return new JSONObject(GsonUtil.toJson(this));
    }
}
