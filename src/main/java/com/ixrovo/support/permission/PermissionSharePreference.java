/*
 * Writes one boolean per key into the preference file named permission_state, through
 * SharedPreferenceUtil.
 */
package com.ixrovo.support.permission;

import android.content.Context;

import com.ixrovo.support.util.SharedPreferenceUtil;

/** Records whether the user has granted (true) or refused (false) a permission, by its key. */
public class PermissionSharePreference {

    private static final String FILE = "permission_state";

    public static void putState(Context context, String key, boolean granted) {
        SharedPreferenceUtil.saveBoolean(context, FILE, key, granted);
    }
}
