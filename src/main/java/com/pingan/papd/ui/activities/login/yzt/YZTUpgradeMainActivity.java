/*
 * Upgrade screen for the user's account. createIntent packs a YZTUpgradeResult as a serializable
 * extra. onCreate treats the account as upgraded if either that result or the locally stored flag
 * says so, shows the matching state text and disables the upgrade button when already upgraded.
 * Otherwise the button opens JKYztLoginActivity.
 */
package com.pingan.papd.ui.activities.login.yzt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.pingan.activity.BaseActivity;
import com.pingan.papd.ui.activities.login.JKYztLoginActivity;
import com.pingan.papd.ui.activities.login.yzt.model.YZTUpgradeResult;

/** The Yizhangtong upgrade screen: shows whether the account is upgraded; if not, upgrading starts with the Yizhangtong login. */
public class YZTUpgradeMainActivity extends BaseActivity {

    private static final String EXTRA_RESULT = "extra_upgrade_result";

    public static Intent createIntent(Context context, YZTUpgradeResult result) {
        Intent intent = new Intent(context, YZTUpgradeMainActivity.class);
        intent.putExtra(EXTRA_RESULT, result);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yzt_upgrade_main);
        YZTUpgradeResult result = (YZTUpgradeResult) getIntent().getSerializableExtra(EXTRA_RESULT);
        // A missing extra leaves the decision to the stored flag alone.
        boolean upgraded = (result != null && result.isUpgrade) || YZTUpgradeManager.isUpgraded(this);
        ((TextView) findViewById(R.id.tv_yzt_upgrade_state)).setText(upgraded ? R.string.yzt_upgrade_done : R.string.yzt_need_upgrade);
        Button button = findViewById(R.id.btn_yzt_upgrade);
        // Disabled once upgraded, so the login screen can only be reached while the account still
        // needs upgrading.
        button.setEnabled(!upgraded);
        button.setOnClickListener(v -> startActivity(new Intent(this, JKYztLoginActivity.class)));
    }
}
