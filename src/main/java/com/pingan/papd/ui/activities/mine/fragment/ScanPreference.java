/*
 * A settings entry that opens the scanner through PajkSchemeExecuter.openScan when tapped. Only
 * the (context, key, summary) constructor registers the click listener and stores the context; it
 * uses key as the title and summary as the summary when each is non-empty.
 */
package com.pingan.papd.ui.activities.mine.fragment;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ixrovo.goodfit.scheme.pajkscheme.PajkSchemeExecuter;

public class ScanPreference extends Preference implements Preference.OnPreferenceClickListener {

    Context context;

    public ScanPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScanPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanPreference(Context context, String key, String summary) {
        super(context);
        setOnPreferenceClickListener(this);
        this.context = context;
        if (!TextUtils.isEmpty(key)) {
            setTitle(key);
        }
        if (!TextUtils.isEmpty(summary)) {
            setSummary(summary);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        PajkSchemeExecuter.openScan(context, (String) null, (String) null);
        // Returning true marks the click as handled.
        return true;
    }
}
