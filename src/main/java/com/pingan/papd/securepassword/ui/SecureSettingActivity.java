/*
 * Shows the password settings screen by putting SecureSettingFragment into the content view once
 * the feature flag and login checks pass. Either check can close the activity before any view is
 * set up, and a missing login also shows a toast.
 */
package com.pingan.papd.securepassword.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.hm.sdk.android.ContextHelper;
import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.pingan.activity.BaseActivity;
import com.pingan.papd.securepassword.logic.SecurePasswordManager;

public class SecureSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ContextHelper.isSecurePWDDisable.equals("1")) {
            this.finish();
            return;
        }
        // finish & notify login if user have not login
        if (MobileApiConfig.GetInstant().needLogin()) {
            Toast.makeText(this, R.string.secure_password_login, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        this.initTitleInfo();
        // Tracks the event before finishing, so every exit through the title back button is
        // recorded.
        showBackView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurePasswordManager.trackEvent(SecureSettingActivity.this, "pajk_password_set_return");  // statistical code
                SecureSettingActivity.this.finish();
            }
        });
        setTitle(R.string.secure_password);

        // Only the first creation adds the fragment; after recreation the FragmentManager restores
        // it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, new SecureSettingFragment())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PajkStatusBar.setLightStatusBarFlag(getWindow());
            PajkStatusBar.setStatusBarColor(getWindow(), getColor(R.color.ac_title_bg));
        }
        super.onResume();
    }
}
