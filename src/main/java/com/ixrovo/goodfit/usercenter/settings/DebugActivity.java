/*
 * Hosts the debug settings screen: it shows a back button and a debug info title, then places a
 * DebugFragment in the content view.
 */
package com.ixrovo.goodfit.usercenter.settings;

import android.os.Bundle;

import com.pingan.activity.BaseActivity;

public class DebugActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleInfo();
        showBackView();
        setTitle("调试信息");
        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, DebugFragment.newInstance())
                    .commit();
        }
    }

}
