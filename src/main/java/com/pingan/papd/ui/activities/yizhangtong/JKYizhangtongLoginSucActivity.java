/*
 * Completes a third-party login from an incoming deep link whose URI path holds an authorization
 * code. onCreate extracts the code and, behind a loading dialog, chains three asynchronous
 * ThirdPartyLoginManager calls: a check whether a phone number must be bound, the login itself,
 * and recording the login info. Server-side failures show an error toast. Those before the record
 * step also finish the activity, while a failed record step opens the default login screen
 * instead. Success ends in sendBindCodeBroadcast, which broadcasts a code and finishes. The
 * bind-check and login callbacks switch to the UI thread with runOnUiThread.
 */
package com.pingan.papd.ui.activities.yizhangtong;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_BoolResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.bricksandroid.framework.Components.BSBaseApplication;
import com.ixrovo.goodfit.error.Utility;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.util.ToastUtil;
import com.ixrovo.support.util.GsonUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.activity.BaseActivity;
import com.pingan.papd.ui.activities.login.logic.ThirdPartyLoginManager;

import org.json.JSONObject;

public class JKYizhangtongLoginSucActivity extends BaseActivity {
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.yizhangtong_login);

        Intent intent = getIntent();
        // With no intent, or no data Uri, the method returns without finishing.
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        // The code is taken from the URI path, not from a query parameter.
        String code = uri.getPath();
        if (TextUtils.isEmpty(code)) {
            PajkLogger.error("ThirdPartyLogin", "Yizhangtong Auth failed");
            finish();
            return;
        }
        // the auth code is the URI path without its leading slash
        final String finalCode = code.substring(1);
        // A path of just "/" gives an empty code and the activity finishes, while "/abc" gives
        // "abc".
        if (TextUtils.isEmpty(finalCode)) {
            finish();
            return;
        }
        PajkLogger.info("ThirdPartyLogin", "Yizhangtong Auth successfully");
        showLoadingDialog(getString(R.string.dlg_msg_logining));
        //先判断是否需要绑定手机
        ThirdPartyLoginManager.checkMobileBindRequired(this, 5, finalCode, new JkCallback() {

            // onRawResponse returns false in all three callbacks here; results are handled only in
            // onComplete.
            @Override
            public boolean onRawResponse(JkResponse jkResponse) {
                return false;
            }

            @Override
            public void onComplete(final int status, final Object response) {
                // Status 0 with a non-null body counts as success. The body is then cast to
                // Api_BoolResp, whose value is true when a phone must be bound first.
                if (status == 0 && response != null) {
                    Api_BoolResp respvalue = (Api_BoolResp) response;
                    runOnUiThread(() -> {
                        // Loading is hidden before either branch, so the login call below runs
                        // without the dialog.
                        hideLoadingDialog();
                        if (respvalue.value) {
                            PajkLogger.info("ThirdPartyLogin", "YIZhangtong, Need bind phone!");
                            ThirdPartyLoginManager.jumpToBindPhone(JKYizhangtongLoginSucActivity.this, true);
                        } else {
                            //不需要绑定，直接进行登录
                            ThirdPartyLoginManager.doThirdPartyLogin(5, finalCode,
                                    new JkCallback() {

                                        @Override
                                        public boolean onRawResponse(JkResponse jkResponse) {
                                            return false;
                                        }

                                        @Override
                                        public void onComplete(final int status, final Object response) {
                                            handleLogin(status, (Api_USER_LoginResp) response);
                                        }

                                        public void handleLogin(final int status, final Api_USER_LoginResp response) {
                                            // Runs on the UI thread because it shows toasts and
                                            // may finish the activity.
                                            runOnUiThread(() -> {
                                                if (status == 0 && response != null) {
                                                    // The whole login response is stored as JSON before
                                                    // the token is checked, so it is saved even when the
                                                    // token turns out to be empty.
                                                    SharedPreferenceUtil.saveString(JKYizhangtongLoginSucActivity.this.mContext, "log_status", "key-user-login-info", GsonUtil.toJson(response));

                                                    if (!TextUtils.isEmpty(response.token)) {
                                                        // Called with the application context; its success
                                                        // flag decides between the post-login jump and the
                                                        // default login screen.
                                                        ThirdPartyLoginManager.recordYztLoginInfo(BSBaseApplication.getContext(), new JkCallback() {

                                                            @Override
                                                            public boolean onRawResponse(JkResponse jkResponse) {
                                                                return false;
                                                            }

                                                            @Override
                                                            public void onComplete(final int status, final Object response) {
                                                                handleUserInfo(status, (JSONObject) response);
                                                            }

                                                            public void handleUserInfo(final int status, final JSONObject datas) {
                                                                if (status == 0 && datas != null) {
                                                                    if (datas.optBoolean("success")) {
                                                                        // Here response is the Api_USER_LoginResp captured
                                                                        // from handleLogin, not this callback's argument. A
                                                                        // newlyReg of false passes true to doLoginJump.
                                                                        ThirdPartyLoginManager.doLoginJump(JKYizhangtongLoginSucActivity.this.mContext, !response.newlyReg);
                                                                        // sendBindCodeBroadcast also finishes this activity,
                                                                        // ending the success path.
                                                                        JKYizhangtongLoginSucActivity.this.sendBindCodeBroadcast(ThirdPartyLoginManager.getUserLoginCode2());
                                                                    } else {
                                                                        ToastUtil.showToast(JKYizhangtongLoginSucActivity.this.getApplicationContext(),
                                                                                JKYizhangtongLoginSucActivity.this.getString(R.string.yzt_error_server));
                                                                        // This failure path opens the default login screen
                                                                        // and does not call finish.
                                                                        Utility.jumpToLoginDefault(JKYizhangtongLoginSucActivity.this);
                                                                    }
                                                                } else {
                                                                    ToastUtil.showToast(JKYizhangtongLoginSucActivity.this.getApplicationContext(),
                                                                            JKYizhangtongLoginSucActivity.this.getString(R.string.yzt_error_server));
                                                                    Utility.jumpToLoginDefault(JKYizhangtongLoginSucActivity.this);
                                                                }

                                                            }
                                                        });
                                                    } else {
                                                        PajkLogger.info("ThirdPartyLogin", "YIZhangtong doThirdPartyLogin failed, token is null");
                                                        // The error text here comes from the response's
                                                        // m_iCode, while the failure branch below uses the
                                                        // callback status.
                                                        ToastUtil.showToast(JKYizhangtongLoginSucActivity.this.getApplicationContext(), ThirdPartyLoginManager.getLoginErrorMessage(JKYizhangtongLoginSucActivity.this.context, response.m_iCode));
                                                        JKYizhangtongLoginSucActivity.this.finish();
                                                    }
                                                } else {
                                                    PajkLogger.info("ThirdPartyLogin", "YIZhangtong doThirdPartyLogin failed: " + status);
                                                    ToastUtil.showToast(JKYizhangtongLoginSucActivity.this.getApplicationContext(), ThirdPartyLoginManager.getLoginErrorMessage(JKYizhangtongLoginSucActivity.this.context, status));
                                                    JKYizhangtongLoginSucActivity.this.finish();
                                                }

                                            });

                                        }

                                    });
                        }

                    });
                } else {
                    // A non-zero status or a null body from the bind check ends the flow here,
                    // with a message chosen from the status.
                    PajkLogger.error("ThirdPartyLogin", "YIZhangtong isOpenIdBindMobileRequired failed: " + status);
                    ToastUtil.showToast(JKYizhangtongLoginSucActivity.this.getApplicationContext(),
                            ThirdPartyLoginManager.getLoginErrorMessage(JKYizhangtongLoginSucActivity.this.context, status));
                    JKYizhangtongLoginSucActivity.this.finish();
                }
            }
        });
    }

    /**
     * Broadcasts the code under the action action_getYiZhangTongCode with the extra bind_code,
     * then finishes this activity.
     */
    private void sendBindCodeBroadcast(String code) {
        Intent intent = new Intent("action_getYiZhangTongCode");
        intent.putExtra("bind_code", code);
        sendBroadcast(intent);
        finish();
    }
}
