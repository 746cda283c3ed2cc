/*
 * Wraps SharedPreferences thinly: each call opens the named private preference file, and writes go
 * through apply, so they are stored asynchronously. Reads fall back to the given default both when
 * the key is absent and when the key holds a value of another type, which SharedPreferences
 * reports as ClassCastException.
 */
package com.tendcloud.tenddata.events;

import android.content.Context;

/**
 * Reads and writes the SDK's values in the app's shared preferences, one file per name.
 */
final class PrefHelper {

    static void putValue(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    static void putValue(Context context, String file, String key, int value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    static void putValue(Context context, String file, String key, long value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    static String getValue(Context context, String file, String key, String def) {
        try {
            return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    static int getValue(Context context, String file, String key, int def) {
        try {
            return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    static long getValue(Context context, String file, String key, long def) {
        try {
            return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }
}
