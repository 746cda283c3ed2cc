/*
 * Static helpers shared by the RN container. Page data moves in two steps: setData stages values
 * in an in-memory map, saveData moves one key into the rn_data preferences, and removeData clears
 * both. ReadableMap and ReadableArray are converted into plain Java maps and lists, then into JSON
 * or strings. parseBundle and parseTypedBundle turn JSON text into Bundles for pages. The plugin
 * checks rely on the version records and asset lookup of DLPluginManagement.
 */
package com.ixrovo.reactnative.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ixrovo.bricksandroid.framework.Components.BSBaseApplication;
import com.ixrovo.reactnative.base.ReactEnvManager;
import com.ixrovo.reactnative.base.router.RnRouterManager;
import com.ixrovo.reactnative.download.DLPluginManagement;
import com.ixrovo.reactnative.model.RnSchemeModel;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.PackageInfoUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers of the RN container: logging, plugin state, page opening, parameter conversion and the
 * data store that RN pages share.
 */
public final class ReactUtils {
    private static final String TAG = "ReactNative";
    private static final String PREFS_DATA = "rn_data";
    /**
     * Shared across threads, so every access holds its lock. Values wait here until saveData or
     * removeData takes them out.
     */
    private static final HashMap<String, String> pendingData = new HashMap<>();

    public static void log(String message) {
        PajkLogger.log(TAG, message);
    }

    public static boolean isFileExists(String path) {
        // isFile rather than exists, so a directory at the path does not count.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isDebugMode(Context context) {
        // True for a debuggable build of this app, whatever device it runs on.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The packager host chosen for the plugin, only in a debuggable build; null otherwise.
     */
    public static String getDebugHttpHost(Context context, String pluginId) {
        // A non-debuggable build never uses a packager host, whatever was saved for the plugin.
        if (!isDebugMode(context)) {
            return null;
        }
        return RnSpUtil.getDebugHost(context, pluginId);
    }

    public static int getVersionCode(Context context) {
        return PackageInfoUtil.getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return PackageInfoUtil.getVersionName(context);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isPluginDownloaded(Context context, String pluginId) {
        // Any recorded version counts, even "0"; only the "-1" from getSdVersion means absent.
        return !"-1".equals(DLPluginManagement.getSdVersion(context, pluginId));
    }

    /**
     * Downloaded, or shipped in the app's assets.
     */
    public static boolean isPluginAvailable(Context context, String pluginId) {
        return isPluginDownloaded(context, pluginId) || DLPluginManagement.hasLocalBundle(context, pluginId);
    }

    /**
     * Gives the same answer as isPluginAvailable.
     */
    public static boolean isPluginReady(Context context, String pluginId) {
        return isPluginAvailable(context, pluginId);
    }

    public static boolean hasPrefsNameSuffix(Context context) {
        // Always false while getPrefsNameSuffix returns an empty string.
        return !TextUtils.isEmpty(getPrefsNameSuffix(context));
    }

    /**
     * Plugin preference files carry no suffix in this app.
     */
    public static String getPrefsNameSuffix(Context context) {
        return "";
    }

    public static void startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // A non-activity context has no task to start into, so the new-task flag is added; an
        // activity context starts the screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the RN page that the JSON describes (pluginid, moduleid, componentname, params, type).
     */
    public static void openPage(Context context, String pageJson) {
        try {
            // Malformed JSON is logged and no page opens; any other exception from opening reaches
            // the caller.
            RnRouterManager.open(context, RnSchemeModel.deserialize(pageJson));
        } catch (JSONException e) {
            log("openPage: bad page " + pageJson);
        }
    }

    public static void startRNPage(Context context, String pageJson) {
        openPage(context, pageJson);
    }

    /**
     * Hands an app scheme to whatever the system finds for it.
     */
    public static void openScheme(String scheme, boolean newTask) {
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        // Limited to the app's own package, so only its own activities can take the scheme.
        intent.setPackage(BSBaseApplication.getContext().getPackageName());
        startActivity(BSBaseApplication.getContext(), intent);
    }

    /**
     * The callBackId parameter of a scheme, or null.
     */
    public static String getCallBackId(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return null;
        }
        int start = scheme.indexOf("callBackId=");
        if (start < 0) {
            return null;
        }
        start += "callBackId=".length();
        int end = scheme.indexOf('&', start);
        return end < 0 ? scheme.substring(start) : scheme.substring(start, end);
    }

    /**
     * Sends an event to every running RN page.
     */
    public static void sendEvent(Context context, String eventName, Bundle params) {
        for (ReactContext reactContext : ReactEnvManager.getInstance().getRunningContexts()) {
            // Pages whose JS instance is gone are skipped. params is converted again for each
            // page, so every emit gets its own map.
            if (reactContext.hasActiveCatalystInstance()) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, Arguments.fromBundle(params));
            }
        }
    }

    /**
     * Stages the key/value pairs of a JSON object for saveData; RN pages read them from the store.
     */
    public static void setData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            // The lock covers the whole batch, so saveData never sees half of one setData call.
            synchronized (pendingData) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString stores every value as text, so numbers, booleans and nested
                    // objects keep their JSON string form. A later setData with the same key
                    // overwrites the staged value.
                    pendingData.put(key, object.optString(key));
                }
            }
        } catch (JSONException e) {
            log("setData: bad json " + json);
        }
    }

    /**
     * Keeps the staged value of key for good.
     */
    public static void saveData(String key) {
        String value;
        synchronized (pendingData) {
            // remove takes the value out of staging, so a second saveData of the same key stores
            // nothing new; a key that was never staged leaves the store unchanged.
            value = pendingData.remove(key);
        }
        if (value != null) {
            dataPrefs().edit().putString(key, value).apply();
        }
    }

    public static void removeData(String key) {
        synchronized (pendingData) {
            pendingData.remove(key);
        }
        // Clears the staged copy and the stored copy alike.
        dataPrefs().edit().remove(key).apply();
    }

    private static SharedPreferences dataPrefs() {
        return BSBaseApplication.getContext().getSharedPreferences(PREFS_DATA, Context.MODE_PRIVATE);
    }

    public static HashMap<String, Object> toHashMap(ReadableMap map) {
        HashMap<String, Object> result = new HashMap<>();
        // map must not be null; only toJsonObject checks for null before calling this.
        ReadableMapKeySetIterator it = map.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            result.put(key, toJava(map, key));
        }
        return result;
    }

    /** The map as request parameters: text as is, whole numbers without ".0", maps and lists as JSON. */
    public static HashMap<String, String> toStringHashMap(ReadableMap map) {
        HashMap<String, String> result = new HashMap<>();
        for (java.util.Map.Entry<String, Object> e : toHashMap(map).entrySet()) {
            Object v = e.getValue();
            // Whole numbers lose their ".0": 3.0 gives "3" and 3.5 stays "3.5". Infinities are
            // excluded because rint returns them unchanged.
            if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !Double.isInfinite((Double) v)) {
                v = ((Double) v).longValue();
            } else if (v instanceof java.util.Map || v instanceof List) {
                try {
                    v = toJson(v);
                } catch (JSONException ex) {
                    // A nested value that can't be written as JSON is dropped here, and so is a
                    // null value.
                    v = null;
                }
            }
            if (v != null) {
                result.put(e.getKey(), String.valueOf(v));
            }
        }
        return result;
    }

    private static Object toJava(ReadableMap map, String key) {
        // Every JS number arrives as a double; ReadableType.Null and any other type give null.
        switch (map.getType(key)) {
            case Boolean: return map.getBoolean(key);
            case Number: return map.getDouble(key);
            case String: return map.getString(key);
            case Map: return toHashMap(map.getMap(key));
            case Array: return toList(map.getArray(key));
            default: return null;
        }
    }

    /** The array's values as Java objects (what ReadableArray.toArrayList gives in later RN versions). */
    public static ArrayList<Object> toArrayList(ReadableArray array) {
        // Copies into an ArrayList so callers get that declared type.
        return new ArrayList<>(toList(array));
    }

    private static List<Object> toList(ReadableArray array) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                case Boolean: list.add(array.getBoolean(i)); break;
                case Number: list.add(array.getDouble(i)); break;
                case String: list.add(array.getString(i)); break;
                case Map: list.add(toHashMap(array.getMap(i))); break;
                case Array: list.add(toList(array.getArray(i))); break;
                // Null elements stay in place, so the indexes match the source array.
                default: list.add(null);
            }
        }
        return list;
    }

    /**
     * An empty object for a null map.
     */
    public static JSONObject toJsonObject(ReadableMap map) {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json;
        }
        try {
            for (java.util.Map.Entry<String, Object> e : toHashMap(map).entrySet()) {
                // Nested maps and lists become JSONObject and JSONArray, and nulls become
                // JSONObject.NULL so that their keys are kept.
                json.put(e.getKey(), toJson(e.getValue()));
            }
        } catch (JSONException e) {
            // A failure, such as a NaN number that org.json rejects, stops the filling, but the
            // partly filled object is still returned.
            log("toJsonObject: " + e);
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    private static Object toJson(Object value) throws JSONException {
        if (value instanceof java.util.Map) {
            JSONObject json = new JSONObject();
            for (java.util.Map.Entry<String, Object> e : ((java.util.Map<String, Object>) value).entrySet()) {
                json.put(e.getKey(), toJson(e.getValue()));
            }
            return json;
        } else if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<Object>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        // Plain values pass through unchanged; null becomes JSONObject.NULL so the slot is kept.
        return value == null ? JSONObject.NULL : value;
    }

    /**
     * Page parameters as text: each value of the JSON object becomes a string.
     */
    public static Bundle parseBundle(String json) {
        Bundle bundle = new Bundle();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value becomes text: {"n":1,"b":true} gives "1" and "true".
                bundle.putString(key, object.optString(key));
            }
        } catch (JSONException e) {
            // Bad JSON gives an empty bundle, or one holding only the keys read before the error.
            log("parseBundle: bad params " + json);
        }
        return bundle;
    }

    /**
     * Page parameters keeping their JSON types: booleans, whole numbers as int (long when large),
     * other numbers as double, objects as nested bundles, the rest as strings.
     */
    public static Bundle parseTypedBundle(String json) {
        try {
            return toBundle(new JSONObject(json));
        } catch (JSONException e) {
            log("parseTypedBundle: bad params " + json);
            return new Bundle();
        }
    }

    private static Bundle toBundle(JSONObject object) {
        Bundle bundle = new Bundle();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt never throws. JSONObject.NULL matches no branch, so a null key is left out of
            // the bundle.
            Object value = object.opt(key);
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof JSONObject) {
                // Nested objects become nested bundles, converted the same way.
                bundle.putBundle(key, toBundle((JSONObject) value));
            } else if (value != null && value != JSONObject.NULL) {
                // Strings and arrays end up here; an array is stored as its JSON text.
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }
}
