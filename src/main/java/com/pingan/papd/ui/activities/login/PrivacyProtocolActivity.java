/*
 * Privacy policy screen with two buttons. Agreeing records the choice through UserInfoUtil, hands
 * on to StartupManager with the isLogin flag and closes. Refusing records the refusal and only
 * closes, without any further navigation.
 */
package com.pingan.papd.ui.activities.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ixrovo.goodfit.startup.StartupManager;
import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.user.common.UserInfoUtil;

/**
 * The privacy policy shown once after login ("isLogin") or an automatic login ("isAutoLogin"):
 * agreeing records it and goes on to the home page, refusing records that and closes the screen.
 */
public class PrivacyProtocolActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_protocol);
        // A missing extra counts as false. Only isLogin is read here and then passed on to
        // gotoHomeOrGuide.
        final boolean isLogin = getIntent().getBooleanExtra("isLogin", false);
        findViewById(R.id.privacy_protocol_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoUtil.setPrivacyAgreed(PrivacyProtocolActivity.this);
                StartupManager.gotoHomeOrGuide(PrivacyProtocolActivity.this, isLogin);
                finish();
            }
        });
        findViewById(R.id.privacy_protocol_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No navigation follows the refusal, so what happens next is up to the screen
                // below this one.
                UserInfoUtil.setPrivacyRefused(PrivacyProtocolActivity.this);
                finish();
            }
        });
    }
}
