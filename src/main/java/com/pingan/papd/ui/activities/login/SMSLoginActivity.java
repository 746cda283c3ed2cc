/*
 * Drives a phone-number login screen that gets a dynamic code from the server and then logs an
 * existing user in or registers a new one with it. onCreate reads the number from the launching
 * intent, shows a manual-entry or voice fragment and calls requestVerifyCode, which starts a
 * 60-second resend countdown; the server reply fills the uplink SMS number and content and sets
 * isDynamicCodeReady. The public loginByVerifyCode then logs in with a typed code, while
 * sendUpSmsForLogin sends the uplink SMS and starts a timer that retries login with the SMS
 * content up to five times. Login results from JkCallback handlers go to onLoginSuccess or
 * handleLoginError, and a -250 result switches to registerNewUser. Both flows share the flags
 * isLoggingIn and isWaitingServerResponse and report to the fragments through
 * refreshFragmentsState.
 */
package com.pingan.papd.ui.activities.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.framework.bricks.components.utils.JKSMSManager;
import com.google.gson.Gson;
import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.Login.JKLogin;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_RegisterResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_UpstreamSmsInfo;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Response.ApiErrorCode;
import com.ixrovo.goodfit.startup.StartupManager;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.util.ToastUtil;
import com.ixrovo.support.util.GsonUtil;
import com.ixrovo.support.util.NetworkUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.ixrovo.hm.sdk.android.ContextHelper;
import com.ixrovo.usercenter.sdk.android.util.SwitchStatus;
import com.ixrovo.usercenter.utils.AndroidMusicPool;
import com.pingan.activity.BaseActivity;
import com.pingan.common.EventHelper;
import com.pingan.papd.sparta.Sparta;
import com.pingan.papd.trafficstatus.PajkTrafficStatus;
import com.pingan.papd.ui.activities.login.fragment.SMSManualLoginFragment;
import com.pingan.papd.ui.activities.login.fragment.SMSVoiceLoginFragment;
import com.pingan.papd.ui.activities.login.logic.LastUserInfoManager;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码登录：新用户注册、已有用户登录
 */
public class SMSLoginActivity extends BaseActivity {
    private static final String TAG = "SMSLoginActivity";

    /**
     * Caps the number of login attempts SMSUpLoginTimerTask makes with the uplink SMS content;
     * when its attemptCount reaches this value, polling stops and a failure dialog is shown.
     */
    private static final int MAX_URI_REQUESTS = 5;

    /**
     * Same object as this, set in onCreate; the button lambda in showNoReceiveMsgDialog uses it
     * for its analytics event.
     */
    private Context context;
    /**
     * One-thread executor that runs RequestTimerTask once per second for the resend countdown; it
     * is null whenever no countdown runs, so stopVerifyCodeTimer is a no-op when called again.
     */
    private ScheduledThreadPoolExecutor verifyCodeTimer;
    /**
     * One-thread executor that runs SMSUpLoginTimerTask after an uplink SMS is sent;
     * stopUpSmsCheckerTimer shuts it down and sets it back to null, and most result paths call
     * that to end polling.
     */
    private ScheduledThreadPoolExecutor upSmsCheckerTimer;
    /**
     * Both number parts come from the launching intent and are joined with no separator for every
     * server call; for example, area "1" and number "5550100" are sent as "15550100".
     */
    public String phoneAreaNumber = "";
    public String phoneNumber = "";
    public String verifyCode = "";
    /**
     * Loaded in onCreate only for existing users; stays null for new users.
     */
    public String lastUserInfo;
    /**
     * Read from the intent, defaulting to true when the extra is missing.
     */
    public boolean isNewUser = false;
    /**
     * In onCreate, 1 shows SMSManualLoginFragment and 2 shows SMSVoiceLoginFragment; any other
     * value finishes the activity.
     */
    public int loginType = 1;//默认走手动登录
    /**
     * Set just before a code login request is sent and cleared by onLoginSuccess or
     * handleLoginError, so repeated taps only re-show the loading dialog instead of sending a
     * second request.
     */
    private boolean isLoggingIn = false;
    /**
     * True from a successful uplink SMS send until polling ends; registerNewUser also reads it to
     * pick the uplink SMS content over the typed code as the dynamic password.
     */
    private boolean isWaitingServerResponse = false;
    /**
     * Destination number and body for the uplink SMS, both filled by handleUpSmsInfo from the
     * server reply; loginByUpSms also uses the body as the password.
     */
    private String upSmsPhoneNumber = "";
    private String upSmsContent = "";
    /**
     * Created in onCreate and used only by confirmSendUpSms to send the uplink SMS from the
     * device.
     */
    private JKSMSManager smsManager;
    public boolean isDynamicCodeReady = false;//动态验证码以获取标志位
    /**
     * Both fragments are created lazily by the show methods and may be null; most notifications
     * check null and isAdded before calling into them.
     */
    private SMSVoiceLoginFragment voiceLoginFragment;
    private SMSManualLoginFragment manualLoginFragment;

    /**
     * Builds the launch intent; it always sets key_type to 1, so an activity started this way
     * opens the manual-entry layout.
     */
    public static Intent createIntent(Context context, boolean isNewUser, String phoneNumber, String phoneAreaNumber) {
        Intent intent = new Intent(context, SMSLoginActivity.class);
        intent.putExtra("key_is_new", isNewUser);
        intent.putExtra("key_type", 1);
        intent.putExtra("key_phone_number", phoneNumber);
        intent.putExtra("key_phone_area_number", phoneAreaNumber);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        smsManager = new JKSMSManager(this);
        // A missing key_is_new extra counts as a new user, which skips loading the last user info
        // below.
        isNewUser = getIntent().getBooleanExtra("key_is_new", true);
        loginType = getIntent().getIntExtra("key_type", 1);
        phoneNumber = getIntent().getStringExtra("key_phone_number");
        phoneAreaNumber = getIntent().getStringExtra("key_phone_area_number");
        // Both number parts are needed to build the phone string sent to the server, so without
        // either the screen closes at once.
        if(TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(phoneAreaNumber)){
            PajkLogger.error(TAG,"phoneNumber is empty");
            finish();
            return;
        }
        if (!isNewUser) {//新用户登陆 ，不用展示 lastUserInfo
            lastUserInfo = LastUserInfoManager.getLastUserInfo(this);
        }
        // replace=true puts the chosen fragment straight into the content view without adding a
        // back-stack entry.
        switch (loginType) {
            case 1: //手动登录
                showManualLogin(true);
                break;
            case 2://语音登录
                showVoiceLogin(true);
                break;
            default:
                finish();
        }
        // isDynamicCodeReady is false on a fresh instance, so a code is requested here on every
        // creation that passes the phone check.
        if (!isDynamicCodeReady) {//尚未获取动态口令时请求
            requestVerifyCode();
        }
    }

    @Override
    protected void onResume() {
        // The light status bar and white color are applied only on API 23 (M) and newer, where the
        // light-status flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PajkStatusBar.setLightStatusBarFlag(getWindow());
            PajkStatusBar.setStatusBarColor(getWindow(), Color.WHITE);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both executors are shut down here so no further countdown ticks or login retries are
        // scheduled after the activity is destroyed.
        stopVerifyCodeTimer();
        stopUpSmsCheckerTimer();
    }

    @Override
    public void finish() {
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        // Dismisses any loading dialog before the activity closes.
        hideLoadingDialog();
        super.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Add or replace to the手动登录 layout.
     */
    public void showManualLogin(boolean replace) {
        // The fragment instance is created once and reused on later switches. With replace=false,
        // the fragment is added to the back stack on first use; then the other fragment is hidden
        // and this one shown, so the back key returns to the previous layout. This path needs
        // voiceLoginFragment to exist already.
        if (manualLoginFragment == null) {
            manualLoginFragment = new SMSManualLoginFragment();
        }
        if (isFinishing()) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (replace) {
            fragmentTransaction.replace(android.R.id.content, manualLoginFragment).commit();
        } else {
            if(!manualLoginFragment.isAdded()) {
                fragmentTransaction.add(android.R.id.content, manualLoginFragment);
                fragmentTransaction.addToBackStack(null);
            }
            fragmentTransaction.hide(voiceLoginFragment).show(manualLoginFragment).commit();
        }
    }

    /**
     * Add or replace to the语音登录 layout.
     */
    public void showVoiceLogin(boolean replace) {
        if (voiceLoginFragment == null) {
            voiceLoginFragment = new SMSVoiceLoginFragment();
        }
        if (isFinishing()) {
            return;
        }
        // Same scheme as showManualLogin, but it commits with commitAllowingStateLoss, so the
        // transaction still goes through after the activity's state has been saved.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (replace) {
            fragmentTransaction.replace(android.R.id.content, voiceLoginFragment).commitAllowingStateLoss();
        } else {
            if(!voiceLoginFragment.isAdded()) {
                fragmentTransaction.add(android.R.id.content, voiceLoginFragment);
                fragmentTransaction.addToBackStack(null);
            }
            fragmentTransaction.hide(manualLoginFragment).show(voiceLoginFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 根据手机号码和手机区号请求获取上行短信
     */
    public void requestVerifyCode() {
        // Clears isDynamicCodeReady first, so code and uplink SMS logins are refused until the new
        // reply arrives. In handleUpSmsResult, a non-zero status goes to handleRequestCodeError,
        // and a success with a body is posted to the main thread for handleUpSmsInfo. A success
        // with a null body changes nothing.
        PajkLogger.info(TAG, "requestVerifyCode");
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(getApplicationContext(), com.ixrovo.scan.R.string.network_unavailable);
            return;
        }
        isDynamicCodeReady = false;
        // 获取验证码用户手机号需要加上国际区号
        JKLogin.requestSmsCode(phoneAreaNumber + phoneNumber, new JkCallback() {
            @Override
            public void onComplete(int status, Object object) {
                handleUpSmsResult(status, (Api_USER_UpstreamSmsInfo) object);
            }

            @Override
            public boolean onRawResponse(JkResponse rawResponse) {
                return false;
            }

            public void handleUpSmsResult(int status, final Api_USER_UpstreamSmsInfo res) {
                if (status != 0) {
                    handleRequestCodeError(status);
                    return;
                }
                if (res != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            handleUpSmsInfo(res);
                        }
                    });
                }
            }
        });
        // The resend countdown starts as soon as the request is sent, not when the reply arrives,
        // and it runs whatever the result.
        startVerifyCodeTimer();
    }

    /**
     * 验证码登录（旧用户登录、新用户注册）
     */
    public void loginByVerifyCode(String verifyCode, boolean showDialog) {
        // The guards run in a fixed order. No network, or no dynamic code yet, resets the
        // fragments and returns, while a login already in flight only brings back the loading
        // dialog. The typed code is kept in verifyCode so that registerNewUser and the
        // already-registered dialog can reuse it. The result callback posts to the main looper, so
        // handleLoginError and onLoginSuccess run on the UI thread.
        PajkLogger.info(TAG, "loginByVerifyCode");
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(getApplicationContext(), com.ixrovo.scan.R.string.network_unavailable);
            refreshFragmentsState(false);
            return;
        }

        if (!isDynamicCodeReady) {
            ToastUtil.show(getApplicationContext(), getString(R.string.dlg_msg_requesting_dynamic));
            refreshFragmentsState(false);
            return;
        }
        if (isLoggingIn) {
            showLoadingDialogWithLightStatus(getString(R.string.dlg_msg_logining), Color.WHITE);
            return;
        }

        if (showDialog) {
            showLoadingDialogWithLightStatus(getString(R.string.dlg_msg_logining), Color.WHITE);
        }
        this.verifyCode = verifyCode;
        isLoggingIn = true;
        // 登录用户手机号需要加上国际区号
        JKLogin.loginWithSmsPassword(phoneAreaNumber + phoneNumber,
                verifyCode, Sparta.getSpartFringerForLogin(getApplicationContext()),
                new JkCallback() {
                    @Override
                    public void onComplete(int status, Object object) {
                        handleLoginResult(status, (Api_USER_LoginResp) object);

                    }

                    @Override
                    public boolean onRawResponse(JkResponse rawResponse) {
                        return false;
                    }

                    public void handleLoginResult(final int errorCode, final Api_USER_LoginResp result) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (errorCode != 0) {
                                    handleLoginError(errorCode);
                                    return;
                                }
                                if (result != null) {
                                    onLoginSuccess(result);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 用上行短信内容作为动态口令登录，由轮询定时器反复调用.
     *
     * @see #isWaitingServerResponse
     */
    private void loginByUpSms() {
        // Runs on the polling executor's thread, not the UI thread. That is why the dialog is
        // posted with runOnUiThread and guarded by isLoadingShowing: this method runs up to
        // MAX_URI_REQUESTS times per send. Without a dynamic code it ends polling itself. It never
        // touches isLoggingIn, so only the guards in sendUpSmsForLogin keep a code login and
        // uplink polling apart.
        PajkLogger.info(TAG, "loginByUpSMS ");

        if (!isDynamicCodeReady) { // 上行短信验证码没有获取到
            ToastUtil.show(getApplicationContext(), getString(R.string.dlg_msg_requesting_dynamic));
            stopUpSmsCheckerTimer();
            isWaitingServerResponse = false;
            return;
        }
        runOnUiThread(() -> {
            //过滤重复弹框
            if(!isLoadingShowing()) showLoadingDialog(getString(R.string.dlg_msg_waiting_server_response));
        });
        // 登录用户手机号需要加上国际区号
        JKLogin.loginWithSmsPassword(phoneAreaNumber + phoneNumber, upSmsContent, Sparta.getSpartFringerForLogin(getApplicationContext()), new JkCallback() {
            @Override
            public void onComplete(int status, Object object) {
                handleLoginResult(status, (Api_USER_LoginResp) object);
            }

            @Override
            public boolean onRawResponse(JkResponse rawResponse) {
                return false;
            }

            // As in the code login path, results are posted to the main looper; a -270 reply
            // leaves the timer running, so the next scheduled tick tries again.
            public void handleLoginResult(final int errorCode, final Api_USER_LoginResp result) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCode != 0) {
                            handleLoginError(errorCode);
                            return;
                        }
                        if (result != null) {
                            onLoginSuccess(result);

                        }
                    }
                });
            }
        });
    }

    /**
     * 发送上行短信
     */
    public void sendUpSmsForLogin() {
        // An uplink wait or a code login already in progress only re-shows its dialog (the login
        // case also shows a toast), and without a SIM card a toast asks for one. The two analytics
        // events fire before the readiness checks, so they are logged even when the code info is
        // not yet available. The SMS is sent only after the user confirms in
        // showNoReceiveMsgDialog.
        PajkLogger.info(TAG, "sendUpSMSForLogin");
        if (isWaitingServerResponse) {
            showLoadingDialogWithLightStatus(getString(R.string.dlg_msg_waiting_server_response), Color.WHITE);
            return;
        }
        if (isLoggingIn) {
            showLoadingDialogWithLightStatus(getString(R.string.dlg_msg_logining), Color.WHITE);
            ToastUtil.show(getApplicationContext(), getString(R.string.toast_logining));
            return;
        }
        if (NetworkUtil.hasSimCard(this)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("入口", "主动短信验证");
            EventHelper.onEventWithParams(this, "Btn_Login_Click", map);
            EventHelper.onEvent(this, "pajk_loginpage_sendsms");
            if (!isDynamicCodeReady) {
                ToastUtil.show(getApplicationContext(), getString(R.string.dlg_msg_requesting_dynamic));
                return;
            }
            // Both values come from handleUpSmsInfo and stay empty until a successful reply has
            // been handled.
            if (TextUtils.isEmpty(upSmsPhoneNumber) || TextUtils.isEmpty(upSmsContent)) {
                ToastUtil.show(getApplicationContext(), getString(R.string.dlg_msg_requesting_dynamic));
                return;
            }
            showNoReceiveMsgDialog();

        } else {
            ToastUtil.show(getApplicationContext(),
                    R.string.toast_please_insert_sim_card_first);
        }

    }

    /**
     * 未收到验证码时，提示用户主动发送上行短信
     */
    private void showNoReceiveMsgDialog() {
        // The cancel button has no listener, so cancelling sends nothing and leaves every flag
        // unchanged.
        new AlertDialog.Builder(this)
                .setTitle(R.string.no_receive_msg)
                .setMessage(getString(R.string.no_receive_msg_content))
                .setPositiveButton(getString(R.string.user_center_send_msg), (dialog, which) -> {
                    EventHelper.onEvent(context, "Bt_Vericode_Null_Click");
                    confirmSendUpSms();
                }).setNegativeButton(getString(R.string.label_btn_cancel), null).show();
    }

    /**
     * isWaitingServerResponse is set only after sendSms returns, so an exception leaves the flag
     * false and starts no polling; the user only sees the failure toast. On success, the first
     * login attempt comes 10000 ms later and is retried by SMSUpLoginTimerTask.
     */
    private void confirmSendUpSms() {
        try {
            smsManager.sendSms(upSmsPhoneNumber, upSmsContent);

            // 延时后开始定时用上行短信内容尝试登录
            isWaitingServerResponse = true;
            showLoadingDialogWithLightStatus(getString(R.string.dlg_msg_waiting_server_response), Color.WHITE);
            startUpSmsCheckerTimer(10000);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(getApplicationContext(),
                    R.string.login_sms_fail);
        }
    }

    /**
     * 注册新用户
     */
    private void registerNewUser() {
        // The dynamic password is the typed verifyCode, or the uplink SMS content when the flow
        // came from polling, because handleLoginError leaves the wait flag set in the -250 case.
        // Stored user login info is cleared before the register call is built.
        showLoadingDialogWithLightStatus(getString(R.string.dlg_msg_registing), Color.WHITE);
        String dyn = verifyCode;
        if (isWaitingServerResponse) {
            dyn = upSmsContent;
        }
        final String token = Sparta.getSpartFringerForLogin(getApplicationContext());
        String deviceId = TCAgent.getDeviceId(getApplicationContext());

        MobileApiConfig.GetInstant().cleanUserLogInfo();
        // 注册用户手机号需要加上国际区号
        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName(GateWayMethod.userRegister)
                .putParam("force", String.valueOf(false))
                .putParam("_pn", phoneAreaNumber + phoneNumber)
                .putParam("_dyn", dyn);

        // ext carries the login fingerprint token and the device id as a JSON string and is sent
        // only when at least one of them was added; a device id equal to "null" in any letter case
        // counts as missing.
        JSONObject object = new JSONObject();
        if (!TextUtils.isEmpty(token)) {
            try {
                object.put("jtSafeKey", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.equals(deviceId.toLowerCase(), "null")) {
            try {
                object.put("mamcDeviceId", deviceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (object != null && object.length() != 0) {
            builder.putParam("ext", object.toString());
        }

        ASyncApiRequest.send(builder.build(), new JkCallback() {
            @Override
            public void onComplete(int status, Object object) {
                handleRegisterResult(status, (JSONObject) object);
            }

            @Override
            public boolean onRawResponse(JkResponse rawResponse) {
                return false;
            }

            public void handleRegisterResult(int errorCode, final JSONObject rspJson) {

                // Cleared on every register result, success or error, which ends the uplink wait
                // state.
                isWaitingServerResponse = false;

                if (errorCode != 0) {
                    handleRegisterError(errorCode);
                    return;
                }
                if (rspJson != null) {
                    // Only the success handler is moved to the UI thread here; handleRegisterError
                    // does its own thread hops.
                    runOnUiThread(() -> {
                        handleRegisterResponse(rspJson);
                    });

                }
            }

        });
    }

    /**
     * 弹出手机号已注册 对话框
     */
    private void showAlreadyRegisteredDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.already_register))
                .setPositiveButton(getString(R.string.login_now),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reuses the code stored by the last loginByVerifyCode call and
                                // shows the login dialog.
                                loginByVerifyCode(verifyCode, true);
                            }
                        })
                .setNegativeButton(getString(R.string.label_btn_cancel),
                        null)
                .show();
    }

    ////////////////////////////////////数据处理////////////////////////////////////////////////

    /**
     * 处理获取上行短信
     */
    private void handleUpSmsInfo(final Api_USER_UpstreamSmsInfo upSmsInfo) {

        // Runs on the UI thread. Any uplink polling in progress is stopped and the wait flag
        // cleared before upSmsPhoneNumber and upSmsContent are overwritten, so retries do not
        // continue across a new code request. Each added fragment is then told that the request
        // succeeded.
        runOnUiThread(() -> {
            isDynamicCodeReady = true;   //动态验证码获取标志位control
            stopUpSmsCheckerTimer();
            isWaitingServerResponse = false;
            upSmsPhoneNumber = upSmsInfo.upstreamSmsPhoneNumber;
            upSmsContent = upSmsInfo.smsContent;
            PajkLogger.info(TAG, String.format("GetDynamicCode success! Phone:%s", upSmsPhoneNumber));
            ToastUtil.show(getApplicationContext(), R.string.verify_code_has_send_string2);

            if (manualLoginFragment != null && manualLoginFragment.isAdded()) {
                manualLoginFragment.onResendStateChanged(true);
            }
            if (voiceLoginFragment != null && voiceLoginFragment.isAdded()) {
                voiceLoginFragment.onResendStateChanged(true);
            }
        });

    }

    /**
     * 处理获取上行短信的异常情况
     */
    private void handleRequestCodeError(int status) {
        // Each added fragment gets onResendStateChanged(false). The manual fragment's restricted
        // flag is set from the status on every call, so a later failure with any other status
        // clears it. Only 1003050 and -380 get their own toast text; every other status shows the
        // generic dynamic-code error.
        runOnUiThread(() -> {
            PajkLogger.error(TAG, "handleRequestCodeError: " + status);
            if (manualLoginFragment != null && manualLoginFragment.isAdded()) {
                manualLoginFragment.onResendStateChanged(false);
                manualLoginFragment.setAccountRestricted(status == -380);
            }
            if (voiceLoginFragment != null && voiceLoginFragment.isAdded()) {
                voiceLoginFragment.onResendStateChanged(false);
            }
            if (status == 1003050) {
                ToastUtil.show(getApplicationContext(), R.string.dynamic_code_unsupport);
            } else if (status == -380) {//限制登录
                ToastUtil.show(getApplicationContext(), R.string.yzt_login_error_message_account_exception);
            } else {
                ToastUtil.show(getApplicationContext(),
                        R.string.dynamic_code_error);
            }
        });
    }

    /**
     * 登录成功处理：持久化登录信息，更新Activity UI状态，统计登录成功
     */
    public void onLoginSuccess(Api_USER_LoginResp response) {
        // The response is persisted before the token is checked. An empty token shows the server
        // message and resets the screen, and isLoggingIn has already been reset either way.
        SharedPreferenceUtil.putString(this, "log_status", "key-user-login-info", GsonUtil.toJson(response));
        isLoggingIn = false;
        if (!TextUtils.isEmpty(response.token)) {
            PajkTrafficStatus.setUserId(SMSLoginActivity.this, "" + response.uid);
            // Polling stops and the wait flag clears only when a token came back, so a token-less
            // reply during uplink polling leaves the timer to try again.
            stopUpSmsCheckerTimer();
            isWaitingServerResponse = false;
            refreshFragmentsState(true);
            reportLoginSuccess();
        } else {
            runOnUiThread(() -> {
                hideLoadingDialog();
                ToastUtil.show(getApplicationContext(),
                        ApiErrorMessage.getMessage(this, response.m_iCode));
                refreshFragmentsState(false);
            });

        }
    }


    /**
     * 处理登录错误异常情况
     */
    private void handleLoginError(int errorCode) {
        // Reached from the login callbacks on the UI thread, where runOnUiThread runs its block at
        // once. isLoggingIn is cleared for every code so that a new attempt can start. Most
        // branches stop polling, clear the wait flag, hide the dialog, show a message and reset
        // the fragments; the exceptions are noted by case.
        isLoggingIn = false;
        PajkLogger.error(TAG, "handleLoginError: " + errorCode);

        switch (errorCode) {

            case -1:
            case -7:
            case -8:
                // 停止上行短信登录的轮询
                stopUpSmsCheckerTimer();
                isWaitingServerResponse = false;
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    ToastUtil.show(getApplicationContext(),
                            ApiErrorCode.getErrorString(errorCode));
                    refreshFragmentsState(false);
                });
                break;
            // Unlike the other stopping branches, this one does not reset the fragments; it only
            // hides the dialog and shows the merge message.
            case 1003210: //正在合并账号
                stopUpSmsCheckerTimer();
                isWaitingServerResponse = false;
                hideLoadingDialog();
                ToastUtil.show(getApplicationContext(), R.string.login_merge_process);
                break;
            // Polling stops but isWaitingServerResponse is left as it is, so registerNewUser uses
            // the uplink SMS content when this came from polling and the typed code otherwise. The
            // loading dialog stays up and switches to the register message.
            case -250: //用户不存在
                stopUpSmsCheckerTimer();
                EventHelper.onEvent(this, "Bt_Sign_Click");
                registerNewUser();
                break;
            case -260: // 验证码错误
                stopUpSmsCheckerTimer();
                isWaitingServerResponse = false;
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    ToastUtil.show(getApplicationContext(),
                            R.string.sms_code_error);
                    refreshFragmentsState(false);
                });
                break;
            // Only logs: the uplink timer and the wait flag stay as they are, so the next
            // scheduled attempt retries until MAX_URI_REQUESTS is reached.
            case -270:// ERR_UPLINK_SMS_NOT_RECEIVED // 未收到上行短信
                PajkLogger.error(TAG, "ERR_UPLINK_SMS_NOT_RECEIVED!");
                break;
            // Logs the user out through ContextHelper, with no dialog change or fragment reset
            // here.
            case -370:
                ContextHelper.logout(this, 0);
                break;
            // The restricted flag is set on the manual fragment even when that fragment is not
            // currently added.
            case -380://限制登录
                stopUpSmsCheckerTimer();
                isWaitingServerResponse = false;
                runOnUiThread(() -> {
                    if (manualLoginFragment != null) {
                        manualLoginFragment.setAccountRestricted(true);
                    }
                    hideLoadingDialog();
                    ToastUtil.show(getApplicationContext(), R.string.yzt_login_error_message_account_exception);
                    refreshFragmentsState(false);
                });
                break;
            default:
                stopUpSmsCheckerTimer();
                isWaitingServerResponse = false;
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    ToastUtil.show(getApplicationContext(),
                            ApiErrorMessage.getMessage(this, errorCode));
                    refreshFragmentsState(false);
                });
                break;
        }
    }

    /**
     * 注册成功数据处理
     */
    private void handleRegisterResponse(final JSONObject rspJson) {
        // Success needs all three conditions: code 0, a non-empty token and a uid other than -1.
        // Anything else shows the server message for m_iCode.
        Api_USER_RegisterResp response = null;
        if (rspJson != null) {
            response = GsonUtil.fromJson(rspJson,
                    Api_USER_RegisterResp.class);
        }

        int errorCode = response.m_iCode;
        if (errorCode == 0
                && !TextUtils.isEmpty(response.token)
                && response.uid != -1) {
            //持久化登录的token的uid等
            MobileApiConfig.GetInstant().saveRegisterModel(response);

            refreshFragmentsState(true);
            reportRegisterSuccess();
        } else {
            ToastUtil.show(getApplicationContext(),
                    ApiErrorMessage.getMessage(this, response.m_iCode));
        }

    }

    /**
     * 注册异常处理
     */
    private void handleRegisterError(int errorCode) {
        PajkLogger.error(TAG, "handleRegisterError: " + errorCode);
        // -370 logs out, 1003040 offers to log in with the stored code instead, and the rest hide
        // the dialog and show a message; no branch resets the fragments.
        switch (errorCode) {
            case -1:
            case -8:
            case -7:
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    ToastUtil.show(getApplicationContext(),
                            ApiErrorCode.getErrorString(errorCode));
                });
                break;
            case -370:
                ContextHelper.logout(this, 0);
                break;
            case 1003040://该手机号已经注册
                runOnUiThread(() -> {
                    showAlreadyRegisteredDialog();
                });
                break;
            default:// 其他错误
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    ToastUtil.show(getApplicationContext(),
                            ApiErrorMessage.getMessage(this, errorCode));
                });
                break;
        }
    }
    ////////////////////////////////////数据处理 end////////////////////////////////////////////////

    ////////////////////////////////////tools////////////////////////////////////////////////

    private void startVerifyCodeTimer() {
        // Each call builds a new one-thread executor and starts RequestTimerTask(60) with no
        // initial delay, ticking every 1000 ms.
        Log.d(TAG, "start verifyCodeTimer");
        verifyCodeTimer = new ScheduledThreadPoolExecutor(1);
        verifyCodeTimer.scheduleAtFixedRate(new RequestTimerTask(60), 0, 1000, TimeUnit.MILLISECONDS);

    }

    /**
     * shutdownNow cancels pending ticks; setting the field to null lets this be called from the
     * task itself, from onDestroy or again without effect.
     */
    private void stopVerifyCodeTimer() {
        if (verifyCodeTimer != null) {
            Log.d(TAG, "stop verifyCodeTimer");
            verifyCodeTimer.shutdownNow();
            verifyCodeTimer = null;
        }
    }

    /**
     * The first SMSUpLoginTimerTask run comes after initialDelayInMillis, then one tick follows
     * each second; the task itself decides on which ticks to attempt a login.
     */
    private void startUpSmsCheckerTimer(long initialDelayInMillis) {
        Log.d(TAG, "start upSMSCheckerTimer");
        upSmsCheckerTimer = new ScheduledThreadPoolExecutor(1);
        upSmsCheckerTimer.scheduleAtFixedRate(new SMSUpLoginTimerTask(), initialDelayInMillis, 1000, TimeUnit.MILLISECONDS);
    }

    private void stopUpSmsCheckerTimer() {
        if (upSmsCheckerTimer != null) {
            Log.d(TAG, "stop upSMSCheckerTimer");
            upSmsCheckerTimer.shutdownNow();
            upSmsCheckerTimer = null;
        }
    }

    /**
     * Counts down and pushes each value to the added fragments on the UI thread. The counter is
     * decremented before use, so a start of 60 gives 59 on the first tick and 0 on the sixtieth.
     * The sixtieth tick also stops the timer, and its 0 is still posted because the run continues
     * after stopVerifyCodeTimer returns.
     */
    private class RequestTimerTask implements Runnable {

        private int remainingSeconds;

        public RequestTimerTask(int remainingSeconds) {
            this.remainingSeconds = remainingSeconds;
        }

        @Override
        public void run() {
            if (--remainingSeconds <= 0) {
                Log.d(TAG, "Timer Finish");
                stopVerifyCodeTimer();
            }
            runOnUiThread(() -> {
                if (manualLoginFragment != null && manualLoginFragment.isAdded()) {
                    manualLoginFragment.onResendCountdown(remainingSeconds);
                }
                if (voiceLoginFragment != null && voiceLoginFragment.isAdded()) {
                    voiceLoginFragment.onResendCountdown(remainingSeconds);
                }
            });

        }
    }

    /**
     * Runs the startup login steps, then reads the stats switch stored as JSON under
     * others/enable_keji_tcagent with Gson. The login event goes out only when grayStatus is set.
     * If that call throws any Exception or Error, both switch flags are turned off and written
     * back, so later logins and registrations skip it. The final EventHelper event is sent
     * whatever the switch says.
     */
    private void reportLoginSuccess() {
        initStartup(true);
        //抛出登录成功，统计展现
        String log_flag = SharedPreferenceUtil.getString(this, "others", "enable_keji_tcagent");
        Gson gson = new Gson();
        SwitchStatus switchStatus = null;
        if (!TextUtils.isEmpty(log_flag)) {
            switchStatus = gson.fromJson(log_flag, SwitchStatus.class);
        }
        if (switchStatus != null && switchStatus.grayStatus) {
            try {
                TCAgent.onEvent(this, "用户登陆", getString(R.string.login_success));
            } catch (Exception | Error e) {
                switchStatus.localStatus = false;
                switchStatus.grayStatus = false;
                SharedPreferenceUtil.putString(this, "others",
                        "enable_keji_tcagent", gson.toJson(switchStatus));
            }
        }

        EventHelper.onEvent(this, "userRegisterSuccess");
    }

    /**
     * 注册成功数据后处理，包括注册成功数据统计，更新统计开关设置
     */
    private void reportRegisterSuccess() {
        // Same stats-switch handling as reportLoginSuccess, with a register event, preceded by the
        // beep and initStartup(false); no EventHelper event is sent here.
        playRegisterBeep(this);

        initStartup(false);

        String log_flag = SharedPreferenceUtil.getString(this, "others", "enable_keji_tcagent");
        Gson gson = new Gson();
        SwitchStatus switchStatus = null;
        if (!TextUtils.isEmpty(log_flag)) {
            switchStatus = gson.fromJson(log_flag, SwitchStatus.class);
        }
        if (switchStatus != null && switchStatus.grayStatus) {
            try {
                TCAgent.onEvent(this, "用户注册", getString(R.string.register_success));
            } catch (Exception | Error e) {
                switchStatus.localStatus = false;
                switchStatus.grayStatus = false;
                SharedPreferenceUtil.putString(this, "others", "enable_keji_tcagent", gson.toJson(switchStatus));
            }
        }
    }

    /**
     * 通知启动管理器登录或注册完成，并保存最后一次登录的号码
     */
    private void initStartup(boolean isLogin) {
        // A new StartupManager is made on each call; isLogin is true from reportLoginSuccess and
        // false from reportRegisterSuccess.
        StartupManager startupManager = new StartupManager(this);
        startupManager.afterLogin(isLogin);
        //最后一次登陆成功的phoneNumber和areaNumber
        startupManager.saveLastUserInfo(phoneNumber, phoneAreaNumber);
    }

    /**
     * done=true reports a finished login or registration, and false a failed or refused one;
     * fragments that are not currently added are skipped.
     */
    private void refreshFragmentsState(boolean done) {
        if (manualLoginFragment != null && manualLoginFragment.isAdded()) {
            manualLoginFragment.onLoginRequestFinished(done);
        }
        if (voiceLoginFragment != null && voiceLoginFragment.isAdded()) {
            voiceLoginFragment.onLoginRequestFinished(done);
        }
    }


    ////////////////////////////////////tools  end////////////////////////////////////////////////


    private class SMSUpLoginTimerTask implements Runnable {
        /**
         * nextAttemptAt is the tick index of the next login attempt and grows by the new attempt
         * count after each attempt, so the gaps are 1, 2, 3 and 4 ticks. With the 10000 ms delay
         * and 1000 ms period, attempts run 10, 11, 13, 16 and 20 seconds after the send. On the
         * 21-second tick attemptCount equals MAX_URI_REQUESTS, so the task sleeps 2 seconds, ends
         * polling and shows the failure dialog.
         */
        private int nextAttemptAt = 0, attemptCount = 0;
        private int tickCount = 0;

        @Override
        public void run() {
            // The sleep blocks only the executor thread; the stop that follows it shuts that
            // executor down, so no further tick runs after the dialog.
            if (attemptCount == MAX_URI_REQUESTS) {  //超时
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                isWaitingServerResponse = false;
                stopUpSmsCheckerTimer();
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    try {
                        new AlertDialog.Builder(SMSLoginActivity.this)
                                .setTitle(R.string.query_sms_failed)
                                .setMessage(
                                        getString(R.string.toast_query_sms_failed_manual))
                                .setNegativeButton(
                                        getString(R.string.label_btn_back),
                                        null).show();
                    } catch (Exception ignored) {
                    }
                });
            } else if (tickCount++ >= nextAttemptAt) {
                // tickCount only advances on non-final ticks, and the post-increment compares the
                // old value, so the first tick (0 >= 0) attempts at once.
                PajkLogger.error("TAG", "Try to login for up sms loging!!!");
                loginByUpSms();
                // 每次重试后等待的秒数递增
                nextAttemptAt += ++attemptCount;
            }
        }
    }

    /**
     * 播放签到提示音 for 新注册用户
     */
    private void playRegisterBeep(Context context) {
        // Plays the beep from the shared AndroidMusicPool instance; it is called only from
        // reportRegisterSuccess, so logins make no sound.
        Log.d(TAG, "Play Score Beep for new register!");
        AndroidMusicPool androidMusicPool = AndroidMusicPool.getInstance(context);
        androidMusicPool.playBeep();
    }
}
