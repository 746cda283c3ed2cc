/*
 * Keeps two flags in the "default_settings" preferences file and combines them with AND. A missing
 * flag reads as true, so safe browsing is on before anything is saved, and switching off either
 * the server switch or the user setting turns it off.
 */
package com.ixrovo.usercenter.utils;

import android.content.Context;

import com.ixrovo.support.util.SharedPreferenceUtil;

/**
 * The web views' safe browsing: on when the server's switch (setEnabled) and the user's own
 * setting (setSafeBrowseSetting) are both on; both are on until set otherwise.
 */
public class H5SafeBrowseSetting {

    private static final String FILE = "default_settings";
    private static final String KEY_SERVER = "h5_safe_browse_enabled";
    private static final String KEY_USER = "h5_safe_browse_user_setting";

    public static void setEnabled(Context context, boolean enabled) {
        SharedPreferenceUtil.saveBoolean(context, FILE, KEY_SERVER, enabled);
    }

    public static boolean getSafeBrowseSetting(Context context) {
        return SharedPreferenceUtil.getBoolean(context, FILE, KEY_USER, true);
    }

    public static void setSafeBrowseSetting(Context context, boolean on) {
        SharedPreferenceUtil.saveBoolean(context, FILE, KEY_USER, on);
    }

    public static boolean isSafeBrowsingEnabled(Context context) {
        // E.g. the server switch saved as false with the user setting never saved gives false.
        return SharedPreferenceUtil.getBoolean(context, FILE, KEY_SERVER, true) && getSafeBrowseSetting(context);
    }
}
