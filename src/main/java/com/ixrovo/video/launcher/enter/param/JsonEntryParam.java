/*
 * Turns a JSON object into the extra map that VideoActivityEntry copies: every key of the JSON
 * becomes a string value. The tag and page source are put after the JSON values under their own
 * keys. toFlags lets the caller choose between the current task and a new one.
 */
package com.ixrovo.video.launcher.enter.param;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixrovo.video.launcher.enter.VideoEntryParam;
import com.ixrovo.video.launcher.utils.SafeUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Parameters for the screens that take the scheme's JSON as it is: each value goes as a string
 * extra under its key, with the tag and page source.
 */
public class JsonEntryParam implements VideoEntryParam {
    public String rnTag;
    public String pageSource;
    public JSONObject json;
    public boolean newTask;

    @Override
    public Map<String, Object> toMapParam() {
        Map<String, Object> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns every value into text, so 5 becomes "5" and a nested object
                // becomes its JSON text; the screen always receives strings.
                SafeUtils.put4Safe(map, key, json.optString(key));
            }
        }
        SafeUtils.put4Safe(map, VideoEntryParam.KEY_RN_TAG, rnTag);
        SafeUtils.put4Safe(map, VideoEntryParam.KEY_PAGE_SOURCE, pageSource);
        return map;
    }

    @Override
    public int toFlags(Context ctx) {
        // An activity context starts the screen in its own task unless newTask is set; any other
        // context always gets FLAG_ACTIVITY_NEW_TASK.
        return (ctx instanceof Activity && !newTask) ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
    }
}
