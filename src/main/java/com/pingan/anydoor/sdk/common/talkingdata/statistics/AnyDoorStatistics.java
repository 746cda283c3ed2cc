/*
 * Forwards analytics calls to the back end set with setStatisticsInstance, and adds a set of
 * global key-value pairs to every event. Until a back end is set, init and events are dropped and
 * not kept, so setStatisticsInstance must come first. The global map is shared process-wide and
 * changed in place by setGlobalKV and setVersion.
 */
package com.pingan.anydoor.sdk.common.talkingdata.statistics;

import android.content.Context;
import android.provider.Settings;

import com.pingan.anydoor.sdk.common.talkingdata.api.StatisticsService;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's facade: keeps the global keys and hands events to the set back
 * end (none: dropped).
 */
public class AnyDoorStatistics {
    private static StatisticsService sService;
    private static final Map<String, String> GLOBAL_KV = new HashMap<String, String>();

    public static void setStatisticsInstance(StatisticsService service) {
        sService = service;
    }

    public static void init(Context context, String channelId, String appKey) {
        if (sService != null) {
            sService.init(context, channelId, appKey);
        }
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, String> map) {
        if (sService != null) {
            // Copying the globals first lets the event's own entries override them. Globals
            // {"v":"1"} with map {"v":"2","a":"x"} send {"v":"2","a":"x"}, and the global map
            // itself stays unchanged.
            Map<String, String> all = new HashMap<String, String>(GLOBAL_KV);
            if (map != null) {
                all.putAll(map);
            }
            sService.onEvent(context, eventId, label, all);
        }
    }

    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing context or a missing id answers "".
        return id == null ? "" : id;
    }

    public static void setGlobalKV(String key, String value) {
        GLOBAL_KV.put(key, value);
    }

    public static Map<String, String> getGlobarKV() {
        // This is the live map, so changes made through it reach every later event.
        return GLOBAL_KV;
    }

    public static void setVersion(String version, String name) {
        // Stores the version under the key given as name, the reverse of setGlobalKV's argument
        // order.
        GLOBAL_KV.put(name, version);
    }

    public static void setLogOn(boolean on) {
    }

    public static void setTestOn(boolean on) {
    }

    public static void setReportUncaughtExceptions(boolean on) {
    }
}
