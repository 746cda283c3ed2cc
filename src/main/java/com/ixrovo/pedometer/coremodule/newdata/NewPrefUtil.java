/*
 * Thin static wrappers over private SharedPreferences files. The overloads without a file name all
 * use FILE, so callers that pass "new_log_status" themselves read and write the same store. Writes
 * go through apply(), so later reads see the new value at once while the disk write happens in the
 * background. Missing keys read as null for strings, 0 for longs and the caller's default for
 * booleans.
 */
package com.ixrovo.pedometer.coremodule.newdata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pedometer's settings and state, per file ("new_log_status" unless one is named).
 */
public class NewPrefUtil {

    static final String FILE = "new_log_status";
    static final String KEY_SELF_TOKEN = "self_token";
    public static final String KEY_ENABLED = "pedometer_enabled";

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(String file, Context context, String key) {
        // The null default lets callers tell a key that was never written from one that holds a
        // value; hasSelfToken relies on it.
        return prefs(context, file).getString(key, null);
    }

    public static void putLong(String file, Context context, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static long getLong(String file, Context context, String key) {
        return prefs(context, file).getLong(key, 0);
    }

    public static long getLong(Context context, String key) {
        return getLong(FILE, context, key);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context, FILE).edit().putString(key, value).apply();
    }

    /** True once the pedometer's own token for sending steps has been fetched. */
    public static boolean hasSelfToken(Context context) {
        return getString(FILE, context, KEY_SELF_TOKEN) != null;
    }

    public static void putBoolean(String file, Context context, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context, FILE).getBoolean(key, defValue);
    }

    /** Switches the pedometer on or off (NewPedometer.startStepService counts only when on). */
    public static void setEnabled(Context context, boolean enabled) {
        // KEY_ENABLED is read elsewhere with a default of true, so the pedometer counts until this
        // is first called with false.
        prefs(context, FILE).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public static boolean contains(Context context, String key) {
        return prefs(context, FILE).contains(key);
    }

    public static void remove(Context context, String key) {
        prefs(context, FILE).edit().remove(key).apply();
    }
}
