/*
 * Saves and reads one string, the append action, under a fixed key in the "log_status" preference
 * file through the support library's preference helper.
 */
package com.ixrovo.sharemodule.utils;

import android.content.Context;

public class SharedPreferenceUtil {

    private static final String KEY_APPEND_ACTION = "append_action";

    public static void saveAppendAction(Context context, String action) {
        com.ixrovo.support.util.SharedPreferenceUtil.saveString(context, "log_status", KEY_APPEND_ACTION, action);
    }

    public static String getAppendAction(Context context) {
        return com.ixrovo.support.util.SharedPreferenceUtil.getString(context, "log_status", KEY_APPEND_ACTION);
    }

}
