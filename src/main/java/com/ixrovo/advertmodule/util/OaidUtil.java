/*
 * Stores and reads the ad OAID as a string under key "ad_oaid" in the "ad_model" preferences, and
 * ignores any failure while saving.
 */
package com.ixrovo.advertmodule.util;

import android.content.Context;

import com.ixrovo.support.util.SharedPreferenceUtil;

public class OaidUtil {
    public static String getOaid(Context context) {
        return SharedPreferenceUtil.getString(context, "ad_model", "ad_oaid");
    }

    public static void saveOaid(Context context, String oaid) {
        try {
            SharedPreferenceUtil.saveString(context, "ad_model", "ad_oaid", oaid);
        } catch (Exception e) {

        }

    }
}
