/*
 * Passes int reads and writes of the settings straight to PrefHelper's int overloads, so a missing
 * or mistyped value yields the caller's default.
 */
package com.tendcloud.tenddata.events;

import android.content.Context;

/**
 * The settings that DataPolicy stores.
 */
final class PreferenceHelper {

    static void putInt(Context context, String file, String key, int value) {
        PrefHelper.putValue(context, file, key, value);
    }

    static int getInt(Context context, String file, String key, int def) {
        return PrefHelper.getValue(context, file, key, def);
    }
}
