/*
 * Wraps SharedPreferences so that each call names its file and key and does one read or one write.
 * Every write goes through edit() and apply(): the new value is in memory at once and reaches disk
 * later in the background, so a read right after a write in the same process already sees it. The
 * short getters hand their defaults to the four-argument forms, and the put and load forms only
 * forward.
 */
package com.ixrovo.support.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Reads and writes one value in a named SharedPreferences file (private mode). The save and put
 * forms are the same write. A missing string reads as "", a missing number as 0, a missing flag
 * as false unless a default is given.
 */
public class SharedPreferenceUtil {

    private static SharedPreferences prefs(Context context, String file) {
        // The system keeps one SharedPreferences object per file name, so calling this on every
        // access does not reread the file each time.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String file, String key, String value) {
        // Writing a null string through the editor removes the key, so a later getString returns
        // the default.
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void putString(Context context, String file, String key, String value) {
        saveString(context, file, key, value);
    }

    public static String getString(Context context, String file, String key) {
        return getString(context, file, key, "");
    }

    public static String getString(Context context, String file, String key, String defValue) {
        // A value stored under the key with another type makes the getter throw
        // ClassCastException.
        return prefs(context, file).getString(key, defValue);
    }

    public static void saveBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        saveBoolean(context, file, key, value);
    }

    public static boolean getBoolean(Context context, String file, String key) {
        return getBoolean(context, file, key, false);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    public static void saveInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static void putInt(Context context, String file, String key, int value) {
        saveInt(context, file, key, value);
    }

    public static int getInt(Context context, String file, String key) {
        return getInt(context, file, key, 0);
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        return prefs(context, file).getInt(key, defValue);
    }

    public static int loadInt(Context context, String file, String key, int defValue) {
        return getInt(context, file, key, defValue);
    }

    public static void saveLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String file, String key) {
        // Unlike the other types there is no form taking a default: a missing key reads as 0.
        return prefs(context, file).getLong(key, 0L);
    }

    public static void saveStringSet(Context context, String file, String key, Set<String> value) {
        prefs(context, file).edit().putStringSet(key, value).apply();
    }

    public static Set<String> getStringSet(Context context, String file, String key) {
        // A missing key gives null, not an empty set, so callers must check before iterating.
        return prefs(context, file).getStringSet(key, null);
    }

    public static void remove(Context context, String file, String key) {
        // Removing a key that is not there changes nothing.
        prefs(context, file).edit().remove(key).apply();
    }
}
