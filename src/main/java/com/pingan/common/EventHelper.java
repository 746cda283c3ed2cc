package com.pingan.common;

import android.content.Context;
import android.util.Pair;

import com.ixrovo.autoevent.AutoEventManager;
import com.ixrovo.dclib.Def;
import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Helps track event logs for data analysis.
 */
public class EventHelper {

    /**
     * Records that the screen came to the foreground.
     */
    public static void onResume(Context context) {
        trackWithPair(context, "page_resume", context.getClass().getName());
    }

    /**
     * Records that the screen went to the background.
     */
    public static void onPause(Context context) {
        trackWithPair(context, "page_pause", context.getClass().getName());
    }

    /**
     * Sends Def.EVENT_DEFAULT as the label, with a null value.
     */
    public static void trackDefault(Context context) {
        trackWithLabel(context, Def.EVENT_DEFAULT);
    }

    public static void trackBasic(Context context) {
        trackWithName(context, null);
    }

    public static void trackWithName(Context context, String eventName) {
        try {
            // Exceptions from onEvent are printed and swallowed, so tracking never throws to the
            // caller.
            AutoEventManager.onEvent(context, Def.EVENT_NAMED, null, eventName, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackAlternate(Context context) {
        trackWithAltKey(context, null);
    }

    public static void trackWithAltKey(Context context, String altKey) {
        try {
            AutoEventManager.onEvent(context, Def.EVENT_ALT_KEY, null, altKey, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackWithLabel(Context context, String label) {
        trackWithPair(context, label, (String) null);
    }


    public static void trackWithPair(Context context, String label, String value) {
        try {
            AutoEventManager.onEvent(context, label, value, null, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackWithMap(Context context, String label, Map<String, Object> map) {
        try {
            // The map is flattened by toParamString; only this path passes true as the last
            // argument.
            AutoEventManager.onEvent(context, label, ManualEventHelper.mapToJsonString(map), null, null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void trackWithMapLegacy(Context context, String label, @SuppressWarnings("UnusedParameters") @Deprecated String buId, Map<String, Object> map) {
        trackWithMap(context, label, map);
    }

    @Deprecated
    @SuppressWarnings("unused")
    public static void trackWithPairs(Context context, String label, @SuppressWarnings("UnusedParameters") @Deprecated String buId, Pair<String, Object>... pairs) {
        try {
            // Hashtable rejects null keys and values, so one pair with a null part throws, the
            // catch below drops it, and no event is sent. A null pairs array fails the same way.
            Map<String, Object> map = new Hashtable<String, Object>();
            // With zero pairs an event is still sent, with an empty map.
            if (pairs.length > 0) {
                for (Pair<String, Object> pair : pairs) {
                    map.put(pair.first, pair.second);
                }
            }
            trackWithMap(context, label, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    @SuppressWarnings("unused")
    public static void trackWithVarargs(Context context, String label, String... keyvalues) {
        // A null array sends nothing at all.
        if (keyvalues != null) {
            try {
                Map<String, Object> map = new Hashtable<String, Object>();
                int i = 0;
                int fixedLength = keyvalues.length;
                // An odd count drops the trailing key, so ("a", "1", "b") sends only a=1.
                if (keyvalues.length % 2 != 0) {
                    fixedLength = keyvalues.length - 1;
                }
                while (i < fixedLength) {
                    String key = keyvalues[i++];
                    String value = keyvalues[i++];
                    // Pairs with a null key or value are skipped, because Hashtable would reject
                    // them.
                    if (key != null && value != null) {
                        map.put(key, value);
                    }
                }

                trackWithMap(context, label, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** An event with one value (trackWithPair under the callers' name). */
    /** = onEvent(context, label) */
    public static void recordEvent(Context context, String label) {
        onEvent(context, label);
    }

    public static void onEvent(Context context, String label) {
        trackWithLabel(context, label);
    }

    public static void onEvent(Context context, String label, String value) {
        trackWithPair(context, label, value);
    }

    public static void onEvent(Context context, String label, Map<String, Object> map) {
        trackWithMap(context, label, map);
    }

    /** A label with a value (trackWithPair under the traffic reporter's name). */
    public static void logEvent(Context context, String label, String value) {
        trackWithPair(context, label, value);
    }

    /** An event with attributes (trackWithMapLegacy under the callers' name). */
    public static void onEvent(Context context, String label, String buId, Map<String, Object> map) {
        trackWithMapLegacy(context, label, buId, map);
    }

    /** An event with attributes given as pairs (as onEvent with their map). */
    @SafeVarargs
    public static void onEvent(Context context, String label, String buId, Pair<String, Object>... pairs) {
        Map<String, Object> map = new Hashtable<String, Object>();
        for (Pair<String, Object> pair : pairs) {
            if (pair != null && pair.first != null && pair.second != null) {
                map.put(pair.first, pair.second);
            }
        }
        onEvent(context, label, buId, map);
    }

    /** An event with its attributes given as key, value, key, value... (trackWithVarargs under the home floors' name). */
    public static void onEvent(Context context, String label, String key, String value, String... moreKeyValues) {
        String[] keyValues = new String[2 + moreKeyValues.length];
        keyValues[0] = key;
        keyValues[1] = value;
        System.arraycopy(moreKeyValues, 0, keyValues, 2, moreKeyValues.length);
        trackWithVarargs(context, label, keyValues);
    }

    /** An event with one key and value (trackWithVarargs under the callers' name; buId is not used). */
    public static void onEventWithKeyValue(Context context, String label, String buId, String key, String value) {
        trackWithVarargs(context, label, key, value);
    }

    public static void onSimpleEvent(Context context, String label) {
        trackWithLabel(context, label);
    }

    /** An event with attributes (trackWithMapLegacy under the coupon dialog's name; buId is not used). */
    public static void trackEvent(Context context, String label, String buId, Map<String, Object> map) {
        trackWithMapLegacy(context, label, buId, map);
    }

    /** An event with no attributes (trackWithLabel under the voice screen's name). */
    public static void trackGlobalEvent(Context context, String label) {
        trackWithLabel(context, label);
    }

    public static void trackEventWithMap(Context context, String label, Map<String, Object> map) {
        trackWithMap(context, label, map);
    }

    /** An event with attributes (trackWithMap under the medical list views' name). */
    public static void postEvent(Context context, String label, Map<String, Object> map) {
        trackWithMap(context, label, map);
    }

    /** An event with attributes (trackWithMap under the scheme handlers' name). */
    public static void onEventWithParams(Context context, String label, Map<String, Object> map) {
        trackWithMap(context, label, map);
    }

    /** onEventWithAttributes under the health floors' name. */
    public static void onEventWithParams(Context context, String label, String buId, Map<String, Object> map) {
        trackWithMap(context, label, map);
    }

    /** onEvent(context, label, buId, pairs) under the health floors' name. */
    public static void onEventWithPairs(Context context, String label, String buId, Pair<String, Object>... pairs) {
        onEvent(context, label, buId, pairs);
    }

    /** An event with attributes (trackWithMap under the callers' name; buId is not used). */
    public static void onEventWithAttributes(Context context, String label, String buId, Map<String, Object> map) {
        trackWithMap(context, label, map);
    }

    /** An event with no attributes (trackWithLabel under the image viewer's name). */
    public static void onEventNoParams(Context context, String label) {
        trackWithLabel(context, label);
    }

    /** A page shown: the page's label with the value "page_start". */
    public static void onPageStart(Context context, String page) {
        trackWithPair(context, page, "page_start");
    }

    /** A page left: the page's label with the value "page_end". */
    public static void onPageEnd(Context context, String page) {
        trackWithPair(context, page, "page_end");
    }

    /** An event with attributes (trackWithMap under the health plan screens' name). */
    public static void trackMapEvent(Context context, String label, Map<String, Object> map) {
        trackWithMap(context, label, map);
    }

    /** An event with text attributes (as onEventWithStringMap under the plan list's join name; buId is not used). */
    public static void onEventWithLabel(Context context, String label, String buId, Map<String, String> map) {
        onEventWithStringMap(context, label, map);
    }

    /** An event with text attributes (trackWithMap under the plan list's name). */
    public static void onEventWithStringMap(Context context, String label, Map<String, String> map) {
        trackWithMap(context, label, map == null ? null : new HashMap<String, Object>(map));
    }
}
