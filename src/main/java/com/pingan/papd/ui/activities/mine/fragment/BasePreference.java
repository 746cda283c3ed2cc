/*
 * Set up entirely in code from a title and a value; a null or empty value leaves the summary
 * unset, so only the title shows.
 */
package com.pingan.papd.ui.activities.mine.fragment;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;

/**
 * A row of the debug screen that shows a title and a value.
 */
public class BasePreference extends Preference {

    public BasePreference(Context context, String title, String summary) {
        super(context);
        setTitle(title);
        if (!TextUtils.isEmpty(summary)) {
            setSummary(summary);
        }
    }
}
