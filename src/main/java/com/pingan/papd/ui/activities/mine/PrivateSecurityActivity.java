/*
 * Shows one checkbox for the stored web-page safe-browsing setting and writes every change
 * straight back through H5SafeBrowseSetting.
 */
package com.pingan.papd.ui.activities.mine;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.usercenter.utils.H5SafeBrowseSetting;
import com.pingan.activity.BaseActivity;

public class PrivateSecurityActivity extends BaseActivity implements View.OnClickListener {
    CheckBox mCbWebviewSecuritySwitch;
    /**
     * Mirror of the stored setting; the click handler flips this field and treats it, not the
     * box's own state, as the value to show and save.
     */
    boolean haveSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_private_security);
        initTitleInfo();
        showBackView();
        setTitle(getString(R.string.app_setting_private_security));
        initViews();
    }

    @Override
    protected void onResume() {
        if (Build.VERSION.SDK_INT >= 23) {
            PajkStatusBar.setLightStatusBarFlag(getWindow());
            PajkStatusBar.setStatusBarColor(getWindow(), getColor(R.color.ac_title_bg));
        }
        super.onResume();
    }

    private void initViews() {
        mCbWebviewSecuritySwitch = (CheckBox) findViewById(R.id.cb_webview_security_switch);
        mCbWebviewSecuritySwitch.setOnClickListener(this);
        // Read only here, when the views are built.
        haveSetting = H5SafeBrowseSetting.getSafeBrowseSetting(getApplicationContext());
        mCbWebviewSecuritySwitch.setChecked(haveSetting);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_webview_security_switch:
                // 点击之前已经是开启状态 则关闭
                // 点击之前已经是关闭状态 则开启
                haveSetting = !haveSetting;
                // The checkbox has already toggled itself on click; setting it from the flipped
                // field keeps box and field equal.
                mCbWebviewSecuritySwitch.setChecked(haveSetting);
                // Saved on each click, so there is no separate save step.
                H5SafeBrowseSetting.setSafeBrowseSetting(getApplicationContext(), haveSetting);
                break;
        }
    }
}
