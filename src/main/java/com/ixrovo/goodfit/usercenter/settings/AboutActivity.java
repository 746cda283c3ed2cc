/*
 * Shows an about screen with a visible title bar. It sets the about title and fills the version
 * text with the application name followed by the installed version name.
 */
package com.ixrovo.goodfit.usercenter.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.ixrovo.goodfit.usercenter.base.UserCenterBaseActivity;
import com.ixrovo.iwear.R;

/**
 * 关于我们界面
 */
public class AboutActivity extends UserCenterBaseActivity {

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected int registerActionReceivers() {
        return R.layout.ac_about;
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleText(getResources().getString(R.string.about_title));

        TextView txtVersion = (TextView) findViewById(R.id.txt_version);
        PackageManager pManager = getPackageManager();
        try {
            // Flag 0 asks for no extra package details, only the basic info that carries
            // versionName.
            PackageInfo pInfo = pManager.getPackageInfo(getPackageName(), 0);
            String versionInfo = getResources().getString(cn.jiguang.R.string.app_name) + " " + pInfo
                    .versionName;
            txtVersion.setText(versionInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
