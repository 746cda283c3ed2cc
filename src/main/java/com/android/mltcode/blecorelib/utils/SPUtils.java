/*
 * Reads and writes values in one private SharedPreferences file named by FILE. Every write uses
 * apply, so it is saved in the background and the call returns at once.
 */
package com.android.mltcode.blecorelib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The bracelet library's saved values.
 */
public class SPUtils {
    private static final String FILE = "blecorelib";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Only a Long keeps its type; Integer, Boolean and everything else is stored as text, so
        // put(ctx, k, 5) must be read back with getStringValue, which gives "5".
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // String.valueOf turns a null value into the text "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static String getStringValue(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void setStringValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getLongValue(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void setLongValue(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
