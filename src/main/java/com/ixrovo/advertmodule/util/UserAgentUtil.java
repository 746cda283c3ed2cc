/*
 * Keeps one user-agent string in the shared preference file ad_model under the key ad_user_agent.
 * saveUserAgent writes it and getUserAgent reads it back, so a saved value exists only after a
 * save.
 */
package com.ixrovo.advertmodule.util;

import android.content.Context;

import com.ixrovo.support.util.SharedPreferenceUtil;

/**
 * The web user agent saved at start, sent with ad requests and monitor URLs.
 */
public class UserAgentUtil {

    public static String getUserAgent(Context context) {
        return SharedPreferenceUtil.getString(context, "ad_model", "ad_user_agent");
    }

    public static void saveUserAgent(Context context, String userAgent) {
        SharedPreferenceUtil.saveString(context, "ad_model", "ad_user_agent", userAgent);
    }
}
