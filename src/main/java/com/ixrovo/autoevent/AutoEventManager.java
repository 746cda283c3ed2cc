/*
 * Wraps EventAnalysisManager and ManualEventHelper for the app. init sets the upload addresses
 * from string resources, setEnabled flips the collection switch, setRnWhiteList parses a
 * configuration entry into a list, and onEvent builds one JSON event and sends it.
 */
package com.ixrovo.autoevent;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.eventanalysis.EventAnalysisManager;
import com.ixrovo.iwear.R;
import com.ixrovo.pajkenvirenment.parseconfig.entity.ConfigEntity;
import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Front of the event analysis for the app: start, on/off switch, and labelled events.
 */
public class AutoEventManager {

    /**
     * Volatile, so a list replaced on one thread is seen by others; it starts empty.
     */
    private static volatile List<String> rnWhiteList = Collections.emptyList();

    /**
     * Points the uploads at the event collector named in the settings (event_upload_url,
     * exposure_upload_url).
     */
    public static void init(Context context) {
        EventAnalysisManager.init(context.getString(R.string.event_upload_url),
                context.getString(R.string.exposure_upload_url));
    }

    public static void setEnabled(boolean enabled) {
        EventAnalysisManager.autoEventCollectEnabled = enabled;
    }

    /**
     * The configuration entry whose content lists, comma-separated, the React Native pages whose
     * events are collected.
     */
    public static void setRnWhiteList(ConfigEntity entry) {
        String whiteList = entry == null ? null : entry.content;
        // Splits on commas without trimming: "a,b" gives [a, b], while "a, b" keeps the space in "
        // b". A null entry or empty content gives the empty list.
        rnWhiteList = TextUtils.isEmpty(whiteList) ? Collections.<String>emptyList()
                : Arrays.asList(whiteList.split(","));
    }

    /**
     * Sends one labelled event; value is a map's JSON when valueIsMap is set.
     */
    public static void onEvent(Context context, String label, String value, String name,
                               Map<String, Object> params, boolean valueIsMap) {
        JSONObject event = new JSONObject();
        try {
            // When name is empty, the label is used in its place.
            event.put("29", TextUtils.isEmpty(name) ? label : name);
            event.put("label", label);
            if (value != null) {
                // If value is not valid JSON here, the JSONException skips both the value and the
                // params, and the event is still sent with only the first two keys.
                event.put("value", valueIsMap ? new JSONObject(value) : value);
            }
            if (params != null) {
                event.put("30", ManualEventHelper.mapToJsonObject(params));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ManualEventHelper.sendAutoEvent(context, event);
    }
}
