/*
 * Null-tolerant helpers for reading JSON values, parsing numbers and writing Intent extras or map
 * entries. The JSON readers return null for a missing or JSON-null key, which isNull checks up
 * front, and also for a value of the wrong type, caught as JSONException. The number parsers
 * return -1, or a given default, when the text is null or cannot be parsed. The writers skip null
 * reference values so the key stays absent, while the primitive overloads always write.
 */
package com.ixrovo.video.launcher.utils;

import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeUtils {

    public static String getString4Safe(@NonNull JSONObject jo, @NonNull String key) {
        if (jo.isNull(key)) {
            return null;
        }

        try {
            return jo.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static JSONObject getJsonObject4Safe(@NonNull JSONObject jo, @NonNull String key) {
        if (jo.isNull(key)) {
            return null;
        }

        try {
            // A value that is not a JSON object throws and ends in the null return.
            return jo.getJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String[] getStringArray4Safe(@NonNull JSONObject jo, @NonNull String key) {
        if (jo.isNull(key)) {
            return null;
        }

        try {
            JSONArray jsonArray = jo.getJSONArray(key);

            if (jsonArray == null) {
                return null;
            }

            // Any element that cannot be read as a string turns the whole result into null. An
            // empty JSON array gives an empty String array, not null.
            String[] strings = new String[jsonArray.length()];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = jsonArray.getString(i);
            }

            return strings;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static ArrayList<String> getStringArrayList4Safe(@NonNull JSONObject jo,
                                                            @NonNull String key) {
        if (jo.isNull(key)) {
            return null;
        }

        try {
            JSONArray jsonArray = jo.getJSONArray(key);

            if (jsonArray == null) {
                return null;
            }

            int length = jsonArray.length();

            // Unlike getStringArray4Safe, this returns a growable list; the same all-or-nothing
            // rule applies when an element fails.
            ArrayList<String> imgList = new ArrayList<>();

            for (int i = 0; i < length; i++) {
                imgList.add(jsonArray.getString(i));
            }

            return imgList;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static int getInt4Safe(String value) {
        if (value == null) {
            // The text -1 also parses to -1, so callers cannot tell it apart from a failure; both
            // null and 12a give -1.
            return -1;
        }

        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Works the same as above, but the caller chooses the fallback; for example, 12a with a
     * default of 0 gives 0.
     */
    public static int getInt4Safe(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }

        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Long counterpart of getInt4Safe: it returns the same -1 for null and for text such as 3.5
     * that Long.valueOf rejects.
     */
    public static long getLong4Safe(String value) {
        if (value == null) {
            return -1;
        }

        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return -1;
    }

    public static long getLong4Safe(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }

        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    public static void putExtra4Safe(@NonNull Intent intent, @NonNull String key,
                                     String value) {
        if (value != null) {
            intent.putExtra(key, value);
        }
    }

    /**
     * The enum is stored through the Serializable extra overload, so the receiver reads it back as
     * a Serializable.
     */
    public static void putExtra4Safe(@NonNull Intent intent, @NonNull String key,
                                     Enum<?> value) {
        if (value != null) {
            intent.putExtra(key, value);
        }
    }

    /**
     * Primitives cannot be null, so this overload and the long one write unconditionally.
     */
    public static void putExtra4Safe(@NonNull Intent intent, @NonNull String key,
                                     boolean value) {
        intent.putExtra(key, value);
    }

    public static void putExtra4Safe(@NonNull Intent intent, @NonNull String key,
                                     long value) {
        intent.putExtra(key, value);
    }

    public static void putExtra4Safe(@NonNull Intent intent, @NonNull String key,
                                     String[] value) {
        if (value != null) {
            intent.putExtra(key, value);
        }
    }

    /**
     * Null values are skipped, so these helpers never map a key to null.
     */
    public static void put4Safe(@NonNull Map<String, Object> map, @NonNull String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Primitive values are boxed to Boolean, Long or Integer when stored in the map.
     */
    public static void put4Safe(@NonNull Map<String, Object> map, @NonNull String key, boolean value) {
        map.put(key, value);
    }

    public static void put4Safe(@NonNull Map<String, Object> map, @NonNull String key, String[] value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    public static void put4Safe(@NonNull Map<String, Object> map, @NonNull String key, Enum<?> value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    public static void put4Safe(@NonNull Map<String, Object> map, @NonNull String key, long value) {
        map.put(key, value);
    }

    public static void put4Safe(@NonNull Map<String, Object> map, @NonNull String key, int value) {
        map.put(key, value);
    }
}
