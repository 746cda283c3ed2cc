/*
 * Shows a returning user their remembered phone number and avatar, and offers voice login, SMS
 * login or a switch of account. All its state comes from LastUserInfoManager in initViews. If no
 * phone is remembered, the screen redirects to the general login and finishes before filling the
 * other views. Clicks go through onClick to ExecuteSchemeUtil, and the SMS path reuses the
 * remembered phone and country code.
 */
package com.pingan.papd.ui.activities.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.support.util.PhoneNumberUtil;
import com.ixrovo.widgetutil.CircleImageView;
import com.pingan.activity.BaseActivity;
import com.pingan.common.EventHelper;
import com.pingan.papd.ui.activities.login.logic.LastUserInfoManager;
import com.pingan.papd.utils.ExecuteSchemeUtil;

public class LoginSelectActivity extends BaseActivity implements
        View.OnClickListener {

    private Button voiceLoginButton;
    private TextView smsLoginButton;
    private TextView oldPhoneText;
    private CircleImageView userAvatar;
    private TextView switchAccountView;
    /**
     * Read once in initViews; the SMS button later passes lastPhone and lastCountryCode on.
     */
    private String lastPhone, lastCountryCode, lastAvatarUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_select);

        initViews();

        EventHelper.onEvent(this, "pajk_loginpage_choose_login_onload");
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PajkStatusBar.setTransparentStatusBar(getWindow());
            PajkStatusBar.setStatusBarColor(getWindow(),Color.WHITE);
        }
        super.onResume();
    }

    private void initViews() {
        switchAccountView = (TextView) findViewById(R.id.btnSwitchAccount);
        userAvatar = (CircleImageView) findViewById(R.id.imgUser);
        oldPhoneText = (TextView) findViewById(R.id.txtOldPhoneNum);
        voiceLoginButton = (Button) findViewById(R.id.btnLoginVoice);
        smsLoginButton = (TextView) findViewById(R.id.btnLoginSMS);
        smsLoginButton.setOnClickListener(this);
        voiceLoginButton.setOnClickListener(this);
        switchAccountView.setOnClickListener(this);

        lastPhone = LastUserInfoManager.getLastPhoneNumber(this);
        lastCountryCode = LastUserInfoManager.getLastCountryCode(this);
        lastAvatarUrl = LastUserInfoManager.getLastAvatar(this);

        // With no remembered phone there is nothing to show, so this hands off to the general
        // login, closes this screen and returns before the phone text and avatar are set.
        if (TextUtils.isEmpty(lastPhone)) {
            ExecuteSchemeUtil.gotoLogin(this, false, true, false);
            finish();
            return;
        }

        // The country code and the number are joined before formatting; a code "86" and number
        // "123" give "86123" as input.
        oldPhoneText.setText(PhoneNumberUtil.formatPhoneNumber(lastCountryCode + lastPhone, true, true));
        // getDimension returns a float in pixels, so a 120 px size gives the string "120.0x120.0",
        // which is passed along to build the thumbnail path.
        String avatarImageSize = (getResources().getDimension(R.dimen.login_head_size)) + "x"
                + getResources().getDimension(R.dimen.login_head_size);
        ImageLoaderUtil.loadImage(mContext,userAvatar,
                ImageUtils.getThumbnailFullPath(lastAvatarUrl, avatarImageSize),R.drawable.default_user_icon_mine);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSwitchAccount:
                // Switching account opens the general login with the first flag true, unlike the
                // redirect in initViews.
                ExecuteSchemeUtil.gotoLogin(this, true, false, false);
                break;

            case R.id.btnLoginVoice:
                EventHelper.onEvent(this, "pajk_loginpage_choose_voice_login_click");
                ExecuteSchemeUtil.openVoiceLogin(this, "switchvoicelogin");
                break;

            case R.id.btnLoginSMS:
                EventHelper.onEvent(this, "pajk_loginpage_verify_code_login_click");
                // The SMS login receives the phone and country code that initViews read from
                // LastUserInfoManager.
                ExecuteSchemeUtil.gotoSmsLogin(this, lastPhone, lastCountryCode);
                break;

            default:
                break;
        }
    }
}
