/*
 * Reads the phone number and area code that start() puts in the intent and hands them to the base
 * class's code flow. On the verify button it sends the typed code, with the joined number, to the
 * login request. The answer is posted to the main thread, where the number is stored and
 * UserCenterStepDispatcher sends the user on. loggingIn keeps a second tap from sending another
 * request while one is still open.
 */
package com.ixrovo.goodfit.usercenter.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request.TTUserSmsPasswordLogin;
import com.ixrovo.goodfit.usercenter.data.userdata.UserCenterStepDispatcher;
import com.ixrovo.iwear.R;
import com.ixrovo.support.ui.util.ToastUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;

/**
 * Login step two: the SMS code is requested as on BaseVcodeActivity (login styling) and the typed
 * code logs the user in (user.smsPasswordLogin); a new user goes on to the profile steps.
 */
public class VerifyCodeActivity extends BaseVcodeActivity {

    private String phoneNumber;
    private String areaCode;
    /**
     * True from sending a login request until its answer is handled in onLogin.
     */
    private boolean loggingIn;

    public static void start(Context context, String phoneNumber, String areaCode) {
        Intent intent = new Intent(context, VerifyCodeActivity.class);
        intent.putExtra("phone", phoneNumber);
        intent.putExtra("area", areaCode);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        phoneNumber = getIntent().getStringExtra("phone");
        areaCode = getIntent().getStringExtra("area");
        // The base class gets the area code, the number and this activity as its click listener,
        // so the verify button reaches login() through onClick.
        super.init(areaCode, phoneNumber, 0, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_code;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_verify) {
            login();
        } else {
            super.onClick(v);
        }
    }

    private void login() {
        // codeRequested is not declared here, so the base class keeps it; no login is tried before
        // an SMS code has been asked for.
        if (!codeRequested) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.dlg_msg_requesting_dynamic));
            return;
        }
        final String code = ((EditText) findViewById(R.id.et_input_code)).getText().toString();
        if (loggingIn || TextUtils.isEmpty(code)) {
            return;
        }
        loggingIn = true;
        showMessage(getString(R.string.dlg_msg_logining), 0);
        // The account is the area code and the number joined with no separator, e.g. "+86" and
        // "123" give "+86123". The callback is posted to the main looper so that the dialog and
        // toasts run on the UI thread.
        TTUserSmsPasswordLogin.requestSmsPasswordLogin(areaCode + phoneNumber, code, null,
                (errorCode, resp) -> new Handler(Looper.getMainLooper()).post(() -> onLogin(errorCode, resp)));
    }

    private void onLogin(int errorCode, Api_USER_LoginResp resp) {
        loggingIn = false;
        hideLoading();
        // A null response counts as a failure; -380 gets its own message and every other failure
        // gets the wrong-code one.
        if (errorCode != 0 || resp == null) {
            ToastUtil.showCenteredToast(this, errorCode == -380 ? "用户被锁定" : "验证码错误，请重新尝试", Toast.LENGTH_SHORT);
            return;
        }
        // read back by GDLoginActivity (number shown again) and GDCancelAccountActivity
        SharedPreferenceUtil.saveString(this, "default_settings", "login_phone", phoneNumber);
        SharedPreferenceUtil.saveString(this, "default_settings", "login_area_phone", areaCode);
        afterLogin(resp.newlyReg);
    }

    /** A new user fills in the profile steps; others go home. */
    private void afterLogin(boolean newUser) {
        UserCenterStepDispatcher.navigateToStep(this, newUser ? 0 : -1);
        finish();
    }
}
