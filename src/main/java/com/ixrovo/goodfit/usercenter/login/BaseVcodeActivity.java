/*
 * Verifies a phone number by SMS code and, once the server accepts the code, deletes the user's
 * account and returns to the login screen. The flow needs init to store the number and context
 * first, then initData to bind views, then initListener to request the first code. The user either
 * types the code (verifyCode) or, if no SMS arrives, sends the server-provided content to an
 * upstream number (sendVerifySms). In that second case a background poller checks the result
 * through loginByUpSms. Both paths end in cancelAccount and onAccountCancelled. The flags
 * codeRequested, smsWaiting and loggingIn gate which actions are allowed at any moment.
 */
package com.ixrovo.goodfit.usercenter.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.bricks.components.utils.JKSMSManager;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.goodfit.usercenter.base.UserCenterBaseActivity;
import com.ixrovo.goodfit.usercenter.login.observer.SmsObserver;
import com.ixrovo.goodfit.usercenter.utils.LoginUtil;
import com.ixrovo.goodfit.usercenter.utils.SystemUtil;
import com.ixrovo.goodfit.usercenter.widget.VcodeView;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.permission.PermissionChecker;
import com.ixrovo.support.ui.util.ToastUtil;
import com.ixrovo.support.util.NetworkUtil;
import com.ixrovo.support.util.PhoneNumberUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class BaseVcodeActivity extends UserCenterBaseActivity implements View.OnClickListener {
    /**
     * Set only in init, and read by requestSmsCode and verifyCode for the network check, so those
     * calls depend on init having run first.
     */
    private Context context;
    private TextView downTimerText, resendText, unreceiveText,titleDesText,phoneNumText;
    private LinearLayout handleCodeLayout;
    private Button verifyButton;
    private EditText codeInput;
    private RelativeLayout rootLayout;
    private VcodeView vcodeView;

    /**
     * 监听短信结果的UI线程
     */
    @SuppressLint("HandlerLeak")
    private Handler smsHandler = new Handler() {

        // Message 1000 carries the code string found by SmsObserver and fills it into the code
        // view; any other what value is ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    String code = (String) msg.obj;
                    vcodeView.setVcodeText(code);
                    break;
            }
        }
    };

    /**
     * True only after a successful code request; it is cleared at the start of every new request,
     * so a resend blocks verification until the server answers.
     */
    public boolean codeRequested;
    /**
     * 1 styles the page for the logout case and lets the upstream poller call loginByUpSms; 0 uses
     * the login style; other values apply no style.
     */
    private int loginType;

    private String areaCode;
    private String phoneNumber;
    // 用于向上行短信号码发送短信
    private JKSMSManager smsManager;
    // 上行短信验证结果的轮询定时器
    private ScheduledThreadPoolExecutor upSmsCheckExecutor;
    // 登录操作进行中
    private boolean loggingIn;

    private boolean smsWaiting; // 已发送上行短信，等待服务端结果
    private String upstreamPhone; // 登录短信发送的上行网关号码

    private String smsCode; // 登录验证码的短信
    /**
     * Created once on the first successful request and restarted on later ones, so only one
     * countdown ever drives the views.
     */
    private TimeCount timeCount;

    /**
     * Stays null when READ_SMS is missing; onDestroy unregisters it only when it was created.
     */
    private SmsObserver smsObserver;

    /**
     *
     * @param areaCode
     * @param number
     * @param loginType 0登录 1设置退出
     */
    public void init(String areaCode, String number, final int loginType,Context context) {
        // The fields are stored before the empty check, so they still hold the rejected values if
        // the activity finishes here.
        this.areaCode = areaCode;
        this.phoneNumber = number;
        this.loginType = loginType;
        this.context = context;
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(areaCode)) {
            Log.e("BaseVcodeActivity", "phoneNumber is empty");
            finish();
            return;
        }

        // Built before the permission check, so upstream sending works even when incoming SMS
        // cannot be read.
        smsManager = new JKSMSManager(context);

        try {
            if (PermissionChecker
                    .hasPermissions(this,
                            new String[]{Manifest.permission.READ_SMS})) {
                // The observer reports codes through smsHandler, whose message 1000 writes the
                // code into vcodeView.
                smsObserver = new SmsObserver(this,
                        smsHandler);
                // Observing the whole SMS provider with descendants enabled means changes to any
                // message URI under it trigger the observer.
                Uri uri = Uri.parse("content://sms");
                this.getContentResolver().registerContentObserver(uri,
                        true, smsObserver);
            } else {
                Log.e("接收短信", "但是没有权限");
            }
        } catch (Exception e) {
            Log.e("BaseVcodeActivity", "e :" + e.toString());
        }
    }

    /**
     * Binds the views, wires the click listeners and lets vcodeView enable the verify button
     * through its callback.
     */
    @Override
    protected void initData() {
        rootLayout = findViewById(R.id.rootView);
        downTimerText = (TextView) findViewById(R.id.tv_down_timer);
        verifyButton = (Button) findViewById(R.id.btn_verify);
        codeInput = findViewById(R.id.et_input_code);
        vcodeView = findViewById(R.id.vcodeView);
        handleCodeLayout = (LinearLayout) findViewById(R.id.ll_handle_code);
        resendText = (TextView) findViewById(R.id.tv_resend_code);
        unreceiveText = (TextView) findViewById(R.id.tv_unreceive_code);
        titleDesText = (TextView) findViewById(R.id.tv_title_des);
        phoneNumText = findViewById(R.id.tv_num);

        verifyButton.setOnClickListener(this);
        resendText.setOnClickListener(this);
        unreceiveText.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        vcodeView.setBtnListener(enabled -> verifyButton.setEnabled(enabled));

        // Text colour and background of the code boxes depend on loginType.
        if (1 == loginType) {
            vcodeView.setCodeStyle(R.color.color_333333,R.drawable.bg_login_verify_code_logout);
        } else if (loginType == 0) {
            vcodeView.setCodeStyle(com.ixrovo.scan.R.color.white,R.drawable.bg_login_verify_code);
        }
        // The 500 ms delay gives the window time to gain focus before the keyboard is requested.
        new Handler().postDelayed(() -> {
            if(codeInput != null){
                SystemUtil.showSoftInput(codeInput);
            }
        },500);
        // Back both finishes the activity and hides the keyboard so it does not stay open over the
        // previous screen.
        findViewById(com.ixrovo.scan.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseVcodeActivity.this.finish();
                if(codeInput != null){
                    SystemUtil.hideSoftInput(codeInput);
                }
            }
        });
    }

    /**
     * Starts the first code request (isNotify 0) and shows the formatted number from
     * initContentView.
     */
    @Override
    protected void initListener() {
        requestSmsCode(0);
        phoneNumText.setText(initContentView());
        handleCodeLayout.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onStop() {
        super.onStop();
        if(codeInput != null){
            SystemUtil.hideSoftInput(codeInput);
        }
    }

    /**
     * Cancels the countdown, stops any poller and removes the SMS observer, so none of them touch
     * this activity after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeCount != null) {
            timeCount.cancel(); // 取消
            timeCount = null;
        }
        stopUpSmsChecker();
        if (smsObserver != null) {
            this.getContentResolver().unregisterContentObserver(smsObserver);
        }
    }

    /**
     * Routes the verify button, the resend link, the not-received link and taps on the root
     * layout, which only hide the keyboard.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_verify:
                if(codeInput != null){
                    SystemUtil.hideSoftInput(codeInput);
                }
                verifyCode();
                break;
            case R.id.tv_resend_code:
                requestSmsCode(1);
                break;
            case R.id.tv_unreceive_code:
                navigateToGenderBirth();
                break;

            case R.id.rootView:
                if(codeInput != null){
                    SystemUtil.hideSoftInput(codeInput);
                }
                break;

        }
    }

    /**
     * 申请短信验证码
     * isNotify  0申请验证码， 1收不到验证码，或者重新申请验证码
     */
    private void requestSmsCode(final int isNotify) {
        // Cleared before the network check, so even a request that fails early leaves verification
        // blocked until a later request succeeds.
        codeRequested = false;
        if (!NetworkUtil
                .isNetworkAvailable(context)) {
            ToastUtil.showToast(getApplicationContext(),
                    com.ixrovo.scan.R.string.network_unavailable);
            return;
        }

        showLoading("");

        JkRequest.Builder builder = new JkRequest.Builder();
        // The mobile parameter joins the area code and number with no separator between them.
        builder.setApiName("user.requestSmsPasswords")
                .putParam("mobile", (areaCode + phoneNumber))
                .putParam("scenario", "LOGIN")
                .putParam("templateId", "USER_EXISTING_3");

        // The callback runs off the main thread, so all UI work below is posted to the main
        // looper.
        ASyncApiRequest.send(
                builder.build(),
                new JkCallback() {
                    @Override
                    public boolean onRawResponse(JkResponse jkResponse) {
                        return false;
                    }

                    @Override
                    public void onComplete(int errorCode, Object o) {
                        JSONObject jsContent = (JSONObject) o;
                        handleResponse(errorCode, jsContent);
                    }

                    public void handleResponse(final int code,
                                            final JSONObject json) {
                        try {
                            Log.e("BaseVcodeActivity", "errorCode = " + code);
                            new Handler(Looper.getMainLooper()).post(new Runnable(){
                                @Override
                                public void run() {
                                    hideLoading();
                                    // A success needs both error code 0 and a body; a zero code
                                    // with a null body falls into the error branch and shows the
                                    // generic message.
                                    if (code == 0 && json != null) {
                                        // The first request sets up a 60000 ms countdown with 1 s
                                        // ticks; a resend calls start again on the same timer,
                                        // which begins counting from the full minute.
                                        if (timeCount == null) {
                                            timeCount = new TimeCount(60000);
                                        }
                                        timeCount.start();
                                        codeRequested = true;
                                        onCodeSent(json);
                                    } else {
                                        // 1003050 and -380 get specific messages; every other
                                        // failure gets the generic dynamic-code error.
                                        if (code == 1003050) {
                                            ToastUtil.showToast(getApplicationContext(), R.string.dynamic_code_unsupport);
                                        } else if (code == -380) {
                                            ToastUtil.showToast(getApplicationContext(), R.string.yzt_login_error_message_account_exception);
                                        } else {
                                            ToastUtil.showToast(getApplicationContext(), R.string.dynamic_code_error);
                                        }
                                    }

                                }
                            });
                            // Posted separately from the result handling, so the keyboard appears
                            // 1 s later whether or not the request succeeded, but only for the
                            // first request (isNotify 0).
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                                @Override
                                public void run() {
                                    if(0 == isNotify && codeInput != null){
                                        SystemUtil.showSoftInput(codeInput);
                                    }
                                }
                            },1000);
                        } catch (Exception e) {
                            Log.e("BaseVcodeActivity", e.toString());
                        }

                    }
                });
    }

    /**
     * 保存服务端返回的上行短信号码与短信内容
     */
    private void onCodeSent(JSONObject json) {
        // Any upstream poll still running is stopped and smsWaiting reset, so a fresh code starts
        // from a clean state.
        runOnUiThread(() -> {
            try {
                codeRequested = true;
                stopUpSmsChecker();
                smsWaiting = false;
                // getString throws when a key is missing; the exception is caught and logged below
                // and the success toast is then skipped.
                upstreamPhone = json
                        .getString("upstreamSmsPhoneNumber");
                smsCode = json.getString("smsContent");
                PajkLogger
                        .info("BaseVcodeActivity",
                                String.format(
                                        "GetDynamicCode success! Phone:%s",
                                        upstreamPhone));
                ToastUtil.showToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.verify_code_has_send_string2));
            } catch (Exception e) {
                Log.e("BaseVcodeActivity", e.toString());
            }
        });
    }

    /**
     * Handles the not-received link by checking, in order, a pending upstream SMS, a login in
     * progress, a SIM card, a requested code and both server values, before offering to send the
     * SMS.
     */
    public void navigateToGenderBirth() {

        //有短信请求，不让响应
        if (smsWaiting) {
            showMessage(getString(R.string.dlg_msg_waiting_server_response), 0);
            return;
        }

        //登陆中或者注销中点击登陆按钮弹toast
        if (loggingIn) {
            // With loginType 1 the message and toast use the logout wording; any other type uses
            // the login wording.
            if (1 == loginType) {
                showMessage(getString(R.string.dlg_msg_loginout), 0);
                ToastUtil.showToast(getApplicationContext(), getString(R.string.dlg_msg_loginout));
            } else {
                showMessage(getString(R.string.dlg_msg_logining), 0);
                ToastUtil.showToast(getApplicationContext(), getString(R.string.toast_logining));
            }
            return;
        }

        if (NetworkUtil.hasSimCard(this)) {
            if (!codeRequested) {
                ToastUtil.showToast(getApplicationContext(),
                        getString(R.string.dlg_msg_requesting_dynamic));
                return;
            }
            // Both the upstream number and the content must be present, because sendVerifySms
            // sends exactly these two values.
            if (TextUtils.isEmpty(upstreamPhone)
                    || TextUtils.isEmpty(smsCode)) {
                ToastUtil.showToast(getApplicationContext(),
                        getString(R.string.dlg_msg_requesting_dynamic));
                return;
            }

            showNoReceiveDialog();
        } else {
            ToastUtil.showToast(
                    getApplicationContext(),
                    R.string.toast_please_insert_sim_card_first);
        }
    }

    private void showNoReceiveDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.no_receive_msg)
                .setMessage(getString(R.string.no_receive_msg_content))
                .setPositiveButton(getString(R.string.user_center_send_msg),
                        (dialog, which) -> sendVerifySms())
                .setNegativeButton(getString(R.string.label_btn_cancel),
                        null).show();
    }

    /**
     * 向上行号码发送验证短信，并开始轮询验证结果
     */
    private void sendVerifySms() {
        // Any exception from sending is caught and shown as a toast, and smsWaiting then stays
        // false so the user can try again.
        try {
            smsManager.sendSms(upstreamPhone,
                    smsCode);
            smsWaiting = true;
            showMessage(getString(R.string.dlg_msg_waiting_server_response), 0);
            // Polling starts 10 s after sending, which leaves the gateway time to receive the SMS
            // before the first check.
            startUpSmsChecker(10 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(getApplicationContext(),
                    R.string.login_sms_fail);
        }
    }

    /**
     * Makes a new single-thread executor on each call; stopUpSmsChecker must be called first, or
     * the previous executor keeps running.
     */
    private void startUpSmsChecker(long firstDelay) {
        Log.d("BaseVcodeActivity", "start upSMSCheckerTimer");
        upSmsCheckExecutor = new ScheduledThreadPoolExecutor(1);
        // 首次延迟后每1s执行一次轮询任务
        upSmsCheckExecutor.scheduleAtFixedRate(
                new SMSUpLoginTimerTask(), firstDelay, 1000,
                TimeUnit.MILLISECONDS);
    }

    private void stopUpSmsChecker() {
        if (upSmsCheckExecutor != null) {
            // shutdownNow interrupts the worker thread and drops any runs still scheduled.
            upSmsCheckExecutor.shutdownNow(); // 停止该定时器
            upSmsCheckExecutor = null;
        }
    }

    /**
     * Called from the poller thread, so the loading dialog is shown through runOnUiThread while
     * the request itself is sent from this thread.
     */
    private void loginByUpSms() {

        PajkLogger.info("BaseVcodeActivity", "loginByUpSMS ");
        // Without a requested code there is nothing to verify, so polling stops and smsWaiting is
        // cleared.
        if (!codeRequested) {
            ToastUtil.showToast(getApplicationContext(),
                    getString(R.string.dlg_msg_requesting_dynamic));
            stopUpSmsChecker();
            smsWaiting = false;
            return;
        }

        runOnUiThread(() -> {
            if (!isLoadingShowing()) {
                showLoading(getString(R.string.dlg_msg_waiting_server_response));
            }
        });

        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName("user.verifySmsPassword");
        builder.putParam("mobile", (areaCode + phoneNumber));
        // The server-provided SMS content, not typed input, is used as the password, because it is
        // the text that was sent upstream.
        builder.putParam("smsPassword", smsCode);

        ASyncApiRequest.send(builder.build(), new JkCallback() {
            @Override
            public void onComplete(int errorCode, Object o) {
                JSONObject jsContent = (JSONObject) o;
                handleResponse(errorCode, jsContent);
            }

            public void handleResponse(final int code, final JSONObject json) {
                try {
                    // A null value or a false result only logs or does nothing, so polling
                    // continues until a later check succeeds or the poller gives up; a null body
                    // throws inside and is logged by the inner catch.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        loggingIn = false;
                        try {
                            Log.e("BaseVcodeActivity", "轮询验证接口 = " + code + ";jsContent = " + json);
                            if (json.isNull("value")) {
                                Log.e("BaseVcodeActivity", "轮询接口中，服务端返回错误，'value' is null");
                                return;
                            }
                            // A true value starts account deletion; cancelAccount later stops the
                            // poller and hides the loading dialog.
                            if (json.getBoolean("value")) {
                                ToastUtil.showCenteredToast(BaseVcodeActivity.this, "验证成功，注销中...", Toast.LENGTH_SHORT);
                                cancelAccount();
                            }
                        } catch (Exception e) {
                            Log.e("BaseVcodeActivity", e.toString());
                        }
                    });
                } catch (Exception e) {
                    Log.e("BaseVcodeActivity", e.toString());
                }

            }

            @Override
            public boolean onRawResponse(JkResponse arg0) {
                return false;
            }
        });
    }

    /**
     * 手动输入验证码进行校验
     */
    private void verifyCode() {

        // Three checks run in order before anything is sent: network, a requested code, and no
        // verification already in flight.
        if (!NetworkUtil
                .isNetworkAvailable(context)) {
            ToastUtil.showToast(getApplicationContext(),
                    com.ixrovo.scan.R.string.network_unavailable);
            return;
        }
        if (!codeRequested) {
            ToastUtil.showToast(getApplicationContext(),
                    getString(R.string.dlg_msg_requesting_dynamic));
            return;
        }

        //登陆中的操作，响应不让响应
        if (loggingIn) {
            if (1 == loginType) {
                showMessage(getString(R.string.dlg_msg_loginout), 0);
            } else {
                showMessage(getString(R.string.dlg_msg_logining), 0);
            }
            return;
        }

        // The same logout or login wording is shown while the request runs.
        if (1 == loginType) {
            showMessage(getString(R.string.dlg_msg_loginout), 0);
        } else {
            showMessage(getString(R.string.dlg_msg_logining), 0);
        }

        // Set before sending and cleared first thing in the response handler, so repeated taps are
        // rejected only while the request is in flight.
        loggingIn = true;
        // Sends whatever is in codeInput, with no length check here; the button is enabled only
        // through vcodeView's callback.
        final String password = codeInput.getText().toString();

        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName("user.verifySmsPassword");
        builder.putParam("mobile", (areaCode + phoneNumber));
        builder.putParam("smsPassword", password);

        ASyncApiRequest.send(builder.build(), new JkCallback() {

            @Override
            public void onComplete(int errorCode, Object o) {
                JSONObject jsContent = (JSONObject) o;
                handleResponse(errorCode, jsContent);
            }

            public void handleResponse(int errorCode, JSONObject jsContent) {
                final int code = errorCode;
                final JSONObject json = jsContent;
                // A null value and a false value are handled the same way: loading hidden, poller
                // stopped, and a locked-user or wrong-code toast chosen by whether the code is
                // -380.
                new Handler(Looper.getMainLooper()).post(() -> {
                    loggingIn = false;
                    try {
                        Log.e("BaseVcodeActivity", "验证接口 = " + code + ";jsContent = " + json);
                        if (json.isNull("value")) {
                            hideLoading();
                            stopUpSmsChecker();
                            smsWaiting = false;
                            if (code == -380) {
                                ToastUtil.showCenteredToast(BaseVcodeActivity.this, "用户被锁定", Toast.LENGTH_SHORT);
                            } else {
                                ToastUtil.showCenteredToast(BaseVcodeActivity.this, "验证码错误，请重新尝试", Toast.LENGTH_SHORT);
                            }

                            return;
                        }
                        // On success the loading dialog stays up, because cancelAccount hides it
                        // once deletion finishes.
                        if (json.getBoolean("value")) {
                            ToastUtil.showCenteredToast(BaseVcodeActivity.this, "验证成功，注销中...", Toast.LENGTH_SHORT);
                            cancelAccount();
                        } else {
                            hideLoading();
                            stopUpSmsChecker();
                            smsWaiting = false;
                            if (code == -380) {
                                ToastUtil.showCenteredToast(BaseVcodeActivity.this, "用户被锁定", Toast.LENGTH_SHORT);
                            } else {
                                ToastUtil.showCenteredToast(BaseVcodeActivity.this, "验证码错误，请重新尝试", Toast.LENGTH_SHORT);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("BaseVcodeActivity", e.toString());
                    }

                });

            }

            @Override
            public boolean onRawResponse(JkResponse arg0) {
                return false;
            }
        });
    }

    private void cancelAccount() {
        JkRequest.Builder builder = new JkRequest.Builder();
        // Sends no parameters, so the account is chosen by the request session rather than by the
        // phone number.
        builder.setApiName("papaver.userDelete");
        ASyncApiRequest.send(builder.build(), new JkCallback() {
            @Override
            public void onComplete(int errorCode, Object o) {
                JSONObject jsContent = (JSONObject) o;
                handleResponse(errorCode, jsContent);
            }

            public void handleResponse(int errorCode, final JSONObject jsContent) {
                final int code = errorCode;
                final JSONObject json = jsContent;
                // Loading, poller and smsWaiting are reset before the value is checked, so both
                // failure and success leave the page idle.
                runOnUiThread(() -> {
                    try {
                        hideLoading();
                        stopUpSmsChecker();
                        smsWaiting = false;
                        if (json.isNull("value")) {
                            ToastUtil.showCenteredToast(BaseVcodeActivity.this, "注销失败，请稍后重试", Toast.LENGTH_SHORT);
                            return;
                        }
                        Log.e("BaseVcodeActivity", "注销 = " + code + ";jsContent = " + json);
                        // Only an explicit true value counts as deletion; a null or false value
                        // shows the retry message.
                        if (json.getBoolean("value")) {
                            onAccountCancelled();

                        } else {
                            ToastUtil.showCenteredToast(BaseVcodeActivity.this, "注销失败，请稍后重试", Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        Log.e("BaseVcodeActivity", e.toString());
                    }
                });
            }

            @Override
            public boolean onRawResponse(JkResponse arg0) {
                return false;
            }
        });
    }

    /**
     * 注销操作的回调处理
     */
    private void onAccountCancelled() {
        // 清空本地保存的登录手机号
        SharedPreferenceUtil.saveString(this,
                "default_settings", "login_phone", "");

        // Both the plain and the area-code forms of the saved login phone are blanked in
        // default_settings before the login screen opens.
        SharedPreferenceUtil.saveString(this,
                "default_settings", "login_area_phone", "");
        ToastUtil.showCenteredToast(BaseVcodeActivity.this, "注销成功", Toast.LENGTH_SHORT);
        LoginUtil.startLoginActivity(this, 0, false);
    }

    /**
     * The full number, area code included, goes to PhoneNumberUtil, and initListener shows the
     * result in the number view.
     */
    protected String initContentView() {
        return PhoneNumberUtil.formatPhoneNumber(areaCode + phoneNumber, true, true);
    }

    // 轮询上行短信的验证结果，检测次数达到上限后提示用户
    private class SMSUpLoginTimerTask implements Runnable {

        /**
         * Tick count at which the next check may run; it grows by the new check count after each
         * check, so the gaps between checks are 1, 2, 3 and 4 ticks.
         */
        private int tickCountThreashold = 0; // 下次检测前需要经过的次数
        private int CheckTimes = 0; // 已检测次数
        /**
         * Counts every run of the task, one per second after the first delay.
         */
        private int tickCount = 0;

        public SMSUpLoginTimerTask() {
        }

        /**
         * Traced from zero: checks happen on runs 1, 2, 4, 7 and 11, which is 10, 11, 13, 16 and
         * 20 s after sending with the 10 s first delay. Run 12 finds five checks done, waits 2 s
         * and gives up.
         */
        @Override
        public void run() {

            // Reaching five checks means none of them led to deletion, so polling ends with a
            // dialog.
            if (CheckTimes == 5) { // 最多检测次数
                // 运行到此处表明SMS未到，弹出异常对话框给用户
                try {
                    // Gives the last check's response a further 2 s before the waiting state is
                    // cleared.
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                smsWaiting = false;
                stopUpSmsChecker();
                // The dialog is built inside a try, and any exception from it is ignored.
                runOnUiThread(() -> {
                    hideLoading();
                    // 弹出异常对话框，提示用户
                    try {
                        new AlertDialog.Builder(BaseVcodeActivity.this)
                                .setTitle(R.string.query_sms_failed)
                                .setMessage(
                                        BaseVcodeActivity.this
                                                .getString(R.string.toast_query_sms_failed_manual))
                                .setNegativeButton(
                                        BaseVcodeActivity.this
                                                .getString(R.string.label_btn_back), null).show();
                    } catch (Exception ex) {
                    }
                });

            } else {
                // tickCount is compared before it is incremented, so the first run, with both
                // values at 0, checks at once.
                if (tickCount++ >= tickCountThreashold) {
                    PajkLogger
                            .debug("TAG", "Try to login for up sms loging!!!");
                    if (1 == loginType) {
                        loginByUpSms();
                    }

                    // 下次延迟时间
                    CheckTimes++;
                    // After check n, the next check comes n ticks later, e.g. after the third
                    // check the threshold moves from 3 to 6.
                    tickCountThreashold += CheckTimes;
                }
            }
        }
    }

    /**
     * 内部类，实现计时功能
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture) {
            // Ticks every 1000 ms, so the text counts down whole seconds from the given total.
            super(millisInFuture, 1000);// 第一个参数是总的时间，第二个是计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Both views come from initData; the guard covers a timer that fires before they are
            // bound.
            if (handleCodeLayout == null || downTimerText == null) {
                return;
            }

            handleCodeLayout.setVisibility(View.VISIBLE);
            downTimerText.setVisibility(View.GONE);
        }

        /**
         * Each tick hides the resend and not-received links and shows the countdown in their
         * place, restoring them in onFinish.
         */
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            if (handleCodeLayout == null || downTimerText == null) {
                return;
            }

            handleCodeLayout.setVisibility(View.GONE);
            downTimerText.setVisibility(View.VISIBLE);
            downTimerText.setClickable(false);
            // Whole seconds are found by integer division, e.g. 59400 ms left shows 59.
            downTimerText.setText(BaseVcodeActivity.this.getString(R.string.reget_code,String.valueOf(millisUntilFinished / 1000)));
        }
    }
}
