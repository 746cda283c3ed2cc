/*
 * Checks plugin ids against a fixed pattern.
 */
package com.pingan.anydoor.hybird.utils;

import android.text.TextUtils;

/**
 * Plugin id checks.
 */
public class PluginUtils {
    /** A plugin id as the lists give them: "PA" + 11 digits + "_" + 2 digits + "_" + a code. */
    public static boolean isValidPluginUid(String pluginUid) {
        // matches needs the whole string to fit: PA12345678901_01_ab.c passes and PA123_01_ab
        // fails.
        return !TextUtils.isEmpty(pluginUid) && pluginUid.matches("PA\\d{11}_\\d{2}_[A-Za-z0-9.\\-_]+");
    }
}
