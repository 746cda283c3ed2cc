/*
 * Lenient readers for scheme JSON that accept values given either as JSON numbers or as text.
 */
package com.pingan.plugin.rn.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a scheme's JSON values whatever their JSON type: a missing key gives 0, false or null.
 */
public class JSONObjectUtil {

    public static String getString(JSONObject json, String key) throws JSONException {
        // A present JSON null comes back as the text "null", because String.valueOf prints
        // JSONObject.NULL that way; numbers come back as their text.
        return json.has(key) ? String.valueOf(json.get(key)) : null;
    }

    /** a number or numeric text as a long */
    public static long getLong(JSONObject json, String key) throws JSONException {
        Object value = get(json, key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Text must be a whole number: "12" gives 12, while "1.5" or "abc" throw
        // NumberFormatException. A boolean value or a missing key gives 0.
        return value instanceof String ? Long.parseLong((String) value) : 0;
    }

    /** a number or numeric text as an int */
    public static int getInt(JSONObject json, String key) throws JSONException {
        // The cast keeps only the low 32 bits, so 4294967297 gives 1.
        return (int) getLong(json, key);
    }

    /** a boolean, or the text "true" */
    public static boolean getBoolean(JSONObject json, String key) throws JSONException {
        Object value = get(json, key);
        // parseBoolean ignores case, so "TRUE" is true. A missing key becomes the text "null" and
        // therefore false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    /** the raw value, null when missing */
    public static Object get(JSONObject json, String key) throws JSONException {
        // The has check keeps json.get from throwing for a missing key.
        return json.has(key) ? json.get(key) : null;
    }
}
