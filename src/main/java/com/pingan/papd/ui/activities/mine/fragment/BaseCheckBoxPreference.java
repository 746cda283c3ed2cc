/*
 * Built in code rather than from XML: the key doubles as the title, the default is true, and a
 * null or empty summary is left unset.
 */
package com.pingan.papd.ui.activities.mine.fragment;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.text.TextUtils;

/**
 * A switch of the debug screen, stored in the default SharedPreferences under its key (which it
 * also shows as its title). It is on until turned off, as its readers take an unset key (e.g.
 * "h5_cache", read by the web view) as on.
 */
public class BaseCheckBoxPreference extends CheckBoxPreference {

    public BaseCheckBoxPreference(Context context, String key, String summary) {
        super(context);
        setKey(key);
        setTitle(key);
        setDefaultValue(true);
        if (!TextUtils.isEmpty(summary)) {
            setSummary(summary);
        }
    }
}
