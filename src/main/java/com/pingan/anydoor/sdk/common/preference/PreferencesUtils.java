/*
 * Wraps two private SharedPreferences files. "anydoor" holds the SDK's settings; the typed get and
 * put methods use it and clearSharedPre empties it. "anydoor_share" holds the data pages share;
 * only the share methods touch it, and clearSharedPre leaves it intact. Writes use apply, so a
 * read right after a put sees the new value in memory while the disk write finishes in the
 * background.
 */
package com.pingan.anydoor.sdk.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.pingan.anydoor.sdk.PAAnydoorInternal;

/**
 * The SDK's settings ("anydoor") and the data pages share with each other ("anydoor_share").
 */
public class PreferencesUtils {
    private static final String NAME = "anydoor";
    private static final String SHARE_NAME = "anydoor_share";

    private static SharedPreferences sp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context, NAME).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // With no default given, a missing key answers null.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context, NAME).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context, NAME).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context, NAME).getBoolean(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context, NAME).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context, NAME).getLong(key, defValue);
    }

    /** Forgets the SDK's settings (an older SDK's after an upgrade). */
    public static void clearSharedPre() {
        // Uses the SDK's stored context rather than a parameter; when there is no stored context,
        // nothing is cleared.
        Context context = PAAnydoorInternal.getInstance().getContext();
        if (context != null) {
            sp(context, NAME).edit().clear().apply();
        }
    }

    public static void setShareData(Context context, String key, String value) {
        sp(context, SHARE_NAME).edit().putString(key, value).apply();
    }

    public static String getShareData(Context context, String key) {
        // A missing share key answers "" rather than null.
        return sp(context, SHARE_NAME).getString(key, "");
    }

    public static void clearShareData(Context context, String key) {
        // Removes one key only; the other shared data stays.
        sp(context, SHARE_NAME).edit().remove(key).apply();
    }
}
