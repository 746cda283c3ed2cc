/*
 * Runs a screen where the user enters a phone number, gets an SMS verification code and then binds
 * that number to the account. It has three modes: binding after a third-party sign-up, binding
 * during login, and changing the bound number. Requesting a code goes through requestSmsCode,
 * sendSmsCodeRequest and handleSmsResponse, which start a 60-second countdown driven by a Handler.
 * Submitting goes through submitBind and doBindRequest, which call either
 * user.registerAndBindMobile or user.bindMobileChannel; the results reach handleRegisterLogin or
 * handleBindMobileResult. If no code arrives, the user can send an upstream SMS whose number and
 * content the server supplied, and a background timer then retries doBindRequest with that
 * content. Shared flags (smsCodeSent, smsRequestPending, requestInProgress, countingDown) and a
 * snapshot of the requested number and area code keep these paths consistent.
 */
package com.pingan.papd.ui.activities.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.bricks.components.utils.JKSMSManager;
import com.google.gson.Gson;
import com.ixrovo.androidtools.NoDoubleClickListener;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_BindMobileResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_SmsBindMobileResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request.TTUserGetSmsPasswordWithBindMobile;
import com.ixrovo.bricksandroid.framework.Components.BSBaseApplication;
import com.ixrovo.goodfit.startup.StartupManager;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.modulebasic.user.UserDataRepository;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.dialog.BaseConfirmDialog;
import com.ixrovo.support.ui.dialog.ConfirmDialog;
import com.ixrovo.support.ui.util.ToastUtil;
import com.ixrovo.support.util.GsonUtil;
import com.ixrovo.support.util.NetworkUtil;
import com.ixrovo.support.util.PhoneNumberUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.ixrovo.usercenter.sdk.android.util.SwitchStatus;
import com.pingan.activity.BaseActivity;
import com.pingan.common.EventHelper;
import com.pingan.papd.trafficstatus.PajkTrafficStatus;
import com.pingan.papd.ui.activities.login.logic.LastUserInfoManager;
import com.pingan.papd.ui.activities.login.logic.ThirdPartyLoginManager;
import com.pingan.papd.ui.activities.login.widget.PhoneAreaPopupWindow;
import com.pingan.papd.ui.activities.login.yzt.YZTUpgradeManager;
import com.pingan.papd.utils.ExecuteSchemeUtil;
import com.pingan.papd.utils.SchemeUtil;
import com.tendcloud.tenddata.TCAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * mContext, showLoadingDialog, hideLoadingDialog, isLoadingShowing, showBackView and
 * getSupportActionBar are used here without being defined, so they come from BaseActivity or its
 * ancestors.
 */
public class BindPhoneNumberActivity extends BaseActivity {
    /**
     * Log tag for this flow's PajkLogger and Log calls; the upstream-SMS retry log line in
     * SMSUpLoginTimerTask uses the literal tag "TAG" instead.
     */
    protected static final String BIND_TAG = "BindChangePhone";

    /**
     * 绑定手机
     */
    private static final int TYPE_REG_BIND = 0;

    /**
     * 登录场景补绑手机号码
     */
    private static final int TYPE_LOGIN_BIND = 1;

    /**
     * 更换手机
     */
    private static final int TYPE_CHANGE = 2;


    /**
     * Message.what for countdown ticks; arg1 of each tick holds the seconds value being counted
     * down from.
     */
    private static final int MSG_TIMER = 1;

    /**
     * Snapshot of the trimmed number taken only when a code request is actually sent. submitBind
     * and onSendUpSmsClicked compare it against the current input. Both bind APIs send
     * requestedAreaCode + requestedPhoneNumber joined with no separator.
     */
    private String requestedPhoneNumber;

    /**
     * Area code captured with requestedPhoneNumber. When it equals "+852", updateCannotGetCodeView
     * hides the cannot-get-code link even if the selector has since moved back to "+86".
     */
    private String requestedAreaCode;
    /**
     * Read once in onCreate from key_type and never changed afterwards, so every mode branch in
     * the class sees the same value.
     */
    private int bindType = 0;
    /**
     * False only after "+852" is chosen, either from the last saved area code or from the popup.
     * Together with requestedAreaCode it decides whether the upstream-SMS link may appear.
     */
    private boolean isMainlandCode;
    /**
     * Set by requestSmsCode on every attempt, before validation; these values become the
     * requested* snapshot only if validation passes.
     */
    private String selectedAreaCode;
    private String phoneNumber;
    private EditText phoneNumberEdit;
    private EditText verifyCodeEdit;
    private TextView sendCodeButton;
    private TextView loginProblemView;

    private String channelType;
    private Context activityContext;
    /**
     * True while an upstream SMS has been sent and the server is being polled. It makes
     * doBindRequest send upstreamSmsContent instead of the typed code, and it makes
     * handleErrorCode ignore 1003070 in login-bind and change modes.
     */
    private boolean smsRequestPending = false;
    /**
     * Set only by onSmsAccepted and cleared at the start of each new code request. It gates the
     * bind button, submitBind and the cannot-get-code link.
     */
    private boolean smsCodeSent = false;
    /**
     * Filled from the latest accepted SMS response that carried upstreamSmsInfo; a later response
     * without that info leaves the earlier values in place.
     */
    private String upstreamSmsContent;
    private String upstreamSmsNumber;
    private JKSMSManager smsManager;
    private TextView cannotGetCodeView;

    /**
     * Created in onCreate before any countdown can start; all countdown ticks are posted through
     * it.
     */
    private MyHandler handler;
    private Button loginButton;
    /**
     * Guards against overlapping code requests. It is set just before the network call and cleared
     * on the UI thread when the callback runs, so a second tap in between only shows a toast.
     */
    boolean requestInProgress = false;
    private TextView changeMobileHintView;

    /**
     * While true, updateSendCodeButton returns early, so typing in the phone field cannot
     * re-enable the button mid-countdown. updateCountdown(0) clears it.
     */
    private boolean countingDown = false;

    /**
     * 启动schema类型，绑定手机后执行启动
     */
    private String bindSchemaType;

    /**
     * Holds the last ConfirmDialog shown (the other-phone or the merge dialog) so onDestroy can
     * dismiss it; the AlertDialogs built elsewhere are not stored here.
     */
    private Dialog dialog;

    private LinearLayout btnClearNumber;
    /**
     * Non-null only while upstream-SMS polling runs; each startUpSmsTimer call creates a fresh
     * single-thread executor, and stopUpSmsTimer shuts it down and nulls it.
     */
    private ScheduledThreadPoolExecutor smsTimerExecutor;

    private View vMainland;
    private TextView phoneAreaText;
    private ImageView phoneAreaArrow;

    /**
     * Holds the activity through a WeakReference so pending delayed countdown messages do not keep
     * a closed screen reachable. Ticks that arrive after the activity is collected or finishing
     * are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<BindPhoneNumberActivity> activityRef;

        public MyHandler(BindPhoneNumberActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BindPhoneNumberActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.handleTimerMessage(msg);
            }
        }
    }

    /**
     * The bindType argument is compared against 0, 1 and 2, the values of the private TYPE_
     * constants, and is stored under key_type; channelType goes under key_channel_type and is
     * later sent to the server.
     */
    public static Intent createIntent(Context context, int bindType, String channelType) {
        Intent intent = new Intent(context, BindPhoneNumberActivity.class);
        intent.putExtra("key_type", bindType);
        intent.putExtra("key_channel_type", channelType);
        return intent;
    }

    /**
     * nextScheme is only executed in handleBindMobileResult, after a successful bind in login-bind
     * mode; other modes ignore it.
     */
    public static Intent createIntentWithSchema(Context context, int bindType, String channelType,
            String nextScheme) {
        Intent intent = createIntent(context, bindType, channelType);
        intent.putExtra("key_bind_schema_type", nextScheme);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        // The handler, the SMS manager and the extras must be ready before initViews, because
        // initViews branches on bindType when building the area selector, title, hint and protocol
        // text.
        handler = new MyHandler(this);
        smsManager = new JKSMSManager(this);
        bindType = getIntent().getIntExtra("key_type", TYPE_REG_BIND);
        channelType = getIntent().getStringExtra("key_channel_type");
        bindSchemaType = getIntent().getStringExtra("key_bind_schema_type");
        initViews();
    }

    @Override
    protected void onResume() {
        // Context.getColor(int) exists from API 23, which is why the status-bar styling is limited
        // to M and above. It is applied before super.onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PajkStatusBar.setLightStatusBarFlag(getWindow());
            PajkStatusBar.setStatusBarColor(getWindow(), getColor(R.color.ac_title_bg));
        }
        super.onResume();

        // Starts a page-tracking event per mode; onPause sends the matching alt-key event, so both
        // switches must list the same cases.
        switch (bindType) {
            case TYPE_CHANGE: {
                EventHelper.trackWithName(this, "pajk_userinfo_changemobile");
                break;
            }

            case TYPE_REG_BIND:
            case TYPE_LOGIN_BIND: {
                EventHelper.trackWithName(this, "pajk_3rdsignup");
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        switch (bindType) {
            case TYPE_CHANGE: {
                EventHelper.trackWithAltKey(this, "pajk_userinfo_changemobile");
                break;
            }

            case TYPE_REG_BIND:
            case TYPE_LOGIN_BIND: {
                EventHelper.trackWithAltKey(this, "pajk_3rdsignup");
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The polling executor is stopped first so its thread cannot call doBindRequest against a
        // destroyed screen. Any confirm dialog still showing is then dismissed.
        stopUpSmsTimer();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        //如果是注册后绑定手机，强制结束进程
        if (bindType == TYPE_REG_BIND && TextUtils.isEmpty(MobileApiConfig.GetInstant()
                .getDeviceToken())) {
            // Reached only in registration-bind mode while MobileApiConfig still holds an empty
            // device token; the whole process is killed, so super.onDestroy and later code never
            // run.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The custom transition must follow super.finish to take effect. The loading dialog is
        // hidden so it does not outlive the screen on any finish path, including openMergeWebView
        // and successful binds.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        hideLoadingDialog();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The phone TextWatcher dereferences btnClearNumber, which is assigned a few lines later. This
     * is fine because afterTextChanged only fires on edits made after setup finishes.
     */
    private void initViews() {
        setContentView(R.layout.activity_bind_phone_number);

        setupActionBar();

        vMainland = findViewById(R.id.layoutPhoneArea);
        phoneAreaText = (TextView) findViewById(R.id.txtPhoneArea);
        phoneAreaArrow = (ImageView) findViewById(R.id.imgPhoneArea);

        // Only change mode lets the user pick an area code, starting from the last saved one; any
        // saved value other than "+852" shows "+86". In the other modes the area text keeps
        // whatever the layout provides, and requestSmsCode reads that text.
        if (bindType == TYPE_CHANGE) {
            phoneAreaArrow.setVisibility(View.VISIBLE);
            vMainland.setOnClickListener(v->showPhoneAreaPopup());
            String areaCode = LastUserInfoManager.getLastAreaCode(this);
            switch (areaCode) {
                case "+852":
                    isMainlandCode = false;
                    phoneAreaText.setText("+852");
                    break;
                default:
                    isMainlandCode = true;
                    phoneAreaText.setText("+86");
                    break;
            }
        }
        else {
            phoneAreaArrow.setVisibility(View.GONE);
            isMainlandCode = true;
        }

        phoneNumberEdit = (EditText) findViewById(R.id.phone_number_edit);
        // Any of these IME actions on the phone field asks for a code, but only when the send
        // button is enabled, i.e. not counting down and the field is non-empty. The action is
        // consumed either way.
        phoneNumberEdit.setOnEditorActionListener((v, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_NEXT:
                case EditorInfo.IME_ACTION_DONE:
                case EditorInfo.IME_ACTION_PREVIOUS:
                case EditorInfo.IME_ACTION_SEARCH:
                case EditorInfo.IME_ACTION_SEND:
                case EditorInfo.IME_ACTION_GO:
                    if (sendCodeButton.isEnabled()) {
                        requestSmsCode();
                    }
                    return true;
                default:
                    return false;
            }
        });
        phoneNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke recomputes both buttons, so clearing the number immediately
                // disables binding.
                updateLoginButton();
                updateSendCodeButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    btnClearNumber.setVisibility(View.VISIBLE);
                }
                else {
                    btnClearNumber.setVisibility(View.INVISIBLE);
                }
            }
        });


        btnClearNumber = (LinearLayout) findViewById(R.id.layout_delete);
        // Clearing goes through the Editable, which fires the TextWatcher: button states update
        // and the clear icon becomes invisible.
        btnClearNumber.setOnClickListener(v -> phoneNumberEdit.getEditableText().clear());

        sendCodeButton = (TextView) findViewById(R.id.send_reqcode_btn);
        sendCodeButton.setOnClickListener(new NoDoubleClickListener(500) {
            @Override
            public void onNoDoubleClick(View v) {
                requestSmsCode();
                EventHelper.trackWithLabel(activityContext, "pajk_3rdsignup_yanzhengmaclick");
            }
        });

        verifyCodeEdit = (EditText) findViewById(R.id.verify_code_et);
        // Unlike the phone field, NEXT and SEARCH are not handled here and fall through to the
        // default IME behaviour. submitBind performs its own validation.
        verifyCodeEdit.setOnEditorActionListener((v, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                case EditorInfo.IME_ACTION_SEND:
                case EditorInfo.IME_ACTION_PREVIOUS:
                case EditorInfo.IME_ACTION_GO:
                    submitBind();
                    return true;
                default:
                    return false;
            }
        });
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loginButton = (Button) findViewById(R.id.login_btn);
        // Tracking runs after submitBind whatever the outcome of its checks, so a click that stops
        // at validation is still counted.
        loginButton.setOnClickListener(new NoDoubleClickListener(500) {
            @Override
            public void onNoDoubleClick(View v) {
                submitBind();

                switch (bindType) {
                    case TYPE_REG_BIND:
                    case TYPE_LOGIN_BIND: {
                        EventHelper
                                .trackWithLabel(activityContext, "pajk_3rdsignup_loginclick");
                        break;
                    }

                    case TYPE_CHANGE: {
                        EventHelper.trackWithLabel(activityContext,
                                "pajk_userinfo_changemobile_OK");
                        break;
                    }

                    default:
                        break;
                }
            }
        });

        TextView privateProtocolText = (TextView) findViewById(R.id.tv_app_protocal);
        // Same protocol template in every mode; only the inserted verb differs, matching the
        // bind/change label used for the button.
        if (bindType == TYPE_REG_BIND || bindType == TYPE_LOGIN_BIND) {
            privateProtocolText
                    .setText(Html.fromHtml(getString(R.string.protocol_bind_new, getString(R.string.bind))));
        }
        else {
            privateProtocolText
                    .setText(Html.fromHtml(getString(R.string.protocol_bind_new, getString(R.string.change))));
        }

        privateProtocolText.setOnClickListener(
                v -> ExecuteSchemeUtil.gotoProtocolPageBack(this, EnvWrapper.getUrl("License")));

        loginProblemView = (TextView) findViewById(R.id.btnLoginProblem);
        loginProblemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginProblemWebViewActivity.openLoginProblem(mContext);
            }
        });

        cannotGetCodeView = (TextView) findViewById(R.id.error_btn);
        cannotGetCodeView.setText(Html.fromHtml(getString(R.string.label_cannt_get_code)));
        // Opens the upstream-SMS path; onSendUpSmsClicked checks the preconditions before any
        // dialog is shown.
        cannotGetCodeView.setOnClickListener(v -> onSendUpSmsClicked());

        changeMobileHintView = (TextView) findViewById(R.id.tv_hint_for_change_mobile);
        showHintText();

        // Sets the initial disabled states, since nothing has been typed and smsCodeSent is false.
        updateLoginButton();

        updateSendCodeButton();
    }

    /**
     * Enabled exactly when the phone field is non-empty, grey otherwise. Padding is reset in both
     * branches, so state changes never shift the layout.
     */
    private void updateSendCodeButton() {
        if (countingDown) {
            // 倒计时状态不处理，免得有影响
            return;
        }

        String inputPN = phoneNumberEdit.getText().toString();
        if (TextUtils.isEmpty(inputPN)) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setPadding(24, 0, 24, 0);
            sendCodeButton.setTextColor(Color.GRAY);
        }
        else {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(getResources().getColor(R.color.color_333333));
            sendCodeButton.setPadding(24, 0, 24, 0);
        }
    }

    /**
     * Enabled only when a code has been accepted and both fields hold text. For example, typing
     * six digits before any code request succeeds leaves the button disabled. It also refreshes
     * the cannot-get-code link, because both depend on smsCodeSent.
     */
    private void updateLoginButton() {
        if (bindType == TYPE_REG_BIND || bindType == TYPE_LOGIN_BIND) {
            loginButton.setText(R.string.bind);
        }
        else {
            loginButton.setText(R.string.change);
        }

        if (smsCodeSent && !TextUtils.isEmpty(phoneNumberEdit.getText().toString()) &&
                !TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
            loginButton.setClickable(true);
            loginButton.setEnabled(true);
            loginButton.setPressed(true);
            loginButton.setTextColor(getResources().getColor(com.ixrovo.scan.R.color.white));
        }
        else {
            loginButton.setClickable(false);
            loginButton.setEnabled(false);
            loginButton.setPressed(false);
            loginButton.setTextColor(getResources().getColor(R.color.alpha_50_white));
        }

        updateCannotGetCodeView();
    }

    /**
     * Hidden for Hong Kong numbers, whether from the current selector or the last requested area.
     * Otherwise the link is visible only after a code was accepted and while the phone field is
     * non-empty.
     */
    private void updateCannotGetCodeView() {
        if (!isMainlandCode || (!TextUtils.isEmpty(requestedAreaCode) && requestedAreaCode
                .equals("+852"))) {
            cannotGetCodeView.setVisibility(View.INVISIBLE);
            return;
        }

        if (!smsCodeSent || TextUtils.isEmpty(phoneNumberEdit.getText().toString())) {
            cannotGetCodeView.setVisibility(View.INVISIBLE);
        }
        else {
            cannotGetCodeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the action bar shadow on API 21+, where setElevation exists. The title shows bind
     * for modes 0 and 1 and change for every other value.
     */
    private void setupActionBar() {
        if (getSupportActionBar() != null) {

            // 去掉标题栏阴影
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getSupportActionBar().setElevation(0.0f);
            }
        }

        showBackView();
        if (bindType == TYPE_REG_BIND) {
            setTitle(R.string.bind_phone_number);
        }
        else if (bindType == TYPE_LOGIN_BIND) {
            setTitle(R.string.bind_phone_number);
        }
        else {
            setTitle(R.string.change_phone_number);
        }
    }

    /**
     * Unlike setupActionBar, an unexpected bindType leaves the hint text as the layout defines it.
     */
    private void showHintText() {
        switch (bindType) {
            case TYPE_REG_BIND: {
                changeMobileHintView.setText(getString(R.string.reg_bind_mobile));
                break;
            }

            case TYPE_LOGIN_BIND: {
                changeMobileHintView.setText(getString(R.string.login_bind_mobile));
                break;
            }

            case TYPE_CHANGE: {
                changeMobileHintView.setText(getString(R.string.change_bound_mobile));
                break;
            }

            default:
                break;
        }
    }

    /**
     * Called when a code request is sent, so the cursor is already in the code field when the SMS
     * arrives.
     */
    private void requestVerifyCodeFocus() {
        verifyCodeEdit.requestFocus();
    }

    /**
     * Reached from handleErrorCode for 1003040 in registration mode. That code normally comes back
     * from the register/bind call, because the SMS request path turns 1003040 into a registered
     * response instead.
     */
    private void showAlreadyRegisteredDialog() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.already_register))
                .setPositiveButton(getString(R.string.login_now), (di, which) -> {
                    ExecuteSchemeUtil.gotoLogin(BindPhoneNumberActivity.this, false, true);
                })
                .setNegativeButton(getString(R.string.label_btn_cancel), null).show();
    }

    /**
     * Non-cancelable, so the user must confirm. Confirming clears both fields and refocuses the
     * number, making the user start over with a different phone.
     */
    private void showOtherPhoneDialog() {
        dialog = ConfirmDialog.create(this)
                .setTitle(R.string.bind_phone_register)
                .setMessage(R.string.bind_phone_register_tips).setCancelable(false)
                .setConfirmText(R.string.bind_other_phone)
                .setButtonClickListener(new BaseConfirmDialog.DialogButtonClickListener() {
                    @Override
                    public boolean onConfirmClick() {
                        EventHelper.trackWithLabel(mContext,
                                "pajk_merger_use_other_mobile_click");
                        verifyCodeEdit.getEditableText().clear();
                        phoneNumberEdit.getEditableText().clear();
                        phoneNumberEdit.requestFocus();
                        return super.onConfirmClick();
                    }
                }).show();
    }

    /**
     * Confirm opens the merge web page, which finishes this screen. Cancel clears the inputs like
     * the other-phone dialog. The bindType parameter shadows the field and is passed through
     * unchanged to MergeWebViewActivity.
     */
    private void showMergeDialog(final String mergedTicket, final int bindType) {
        dialog = ConfirmDialog.create(this)
                .setTitle(R.string.bind_phone_register)
                .setMessage(R.string.bind_phone_register_tips)
                .setCancelText(R.string.bind_other_phone).setConfirmText(R.string.bind_phone_merge)
                .setButtonClickListener(new BaseConfirmDialog.DialogButtonClickListener() {
                    @Override
                    public boolean onConfirmClick() {
                        EventHelper.trackWithLabel(mContext,
                                "pajk_merger_entry_click");
                        openMergeWebView(mergedTicket, bindType);
                        return super.onConfirmClick();
                    }

                    @Override
                    public boolean onCancelClick() {
                        EventHelper.trackWithLabel(mContext,
                                "pajk_merger_use_other_mobile_click");
                        verifyCodeEdit.getEditableText().clear();
                        phoneNumberEdit.getEditableText().clear();
                        phoneNumberEdit.requestFocus();
                        return super.onCancelClick();
                    }
                }).show();
    }

    /**
     * Shows 60 at once and posts the first tick one second later with arg1 = 60.
     * handleTimerMessage then counts down from it, so the label reaches 0 after 60 seconds.
     */
    private void startCountdown() {
        countingDown = true;
        sendCodeButton.setEnabled(false);
        sendCodeButton.setPadding(24, 0, 24, 0);
        sendCodeButton.setTextColor(Color.GRAY);
        updateCountdown(60);

        scheduleCountdownTick(60);
    }

    /**
     * At zero the label switches to the resend text and countingDown is cleared. Re-enabling the
     * button is left to handleTimerMessage.
     */
    private void updateCountdown(int currentValue) {
        if (currentValue == 0) {
            sendCodeButton.setText(getString(R.string.resend_dynamic_code));
            sendCodeButton.setTextColor(getResources().getColor(R.color.login_hint_color));
            countingDown = false;
        }
        else {
            String s = String.format(getString(R.string.vefity_code_timer), currentValue);
            sendCodeButton.setText(s);
            sendCodeButton.setTextColor(getResources().getColor(R.color.login_hint_color));
        }
    }

    /**
     * Each tick carries the value it counts down from. The handler's WeakReference check skips
     * ticks for a finishing activity.
     */
    private void scheduleCountdownTick(int timerValue) {
        Message msg = handler.obtainMessage(MSG_TIMER, timerValue, 0);
        handler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Uses the untrimmed text and requires exactly six digits: "123456" passes, while "12345",
     * "1234567" and " 123456" fail.
     */
    private boolean isVerifyCodeValid() {
        String code = verifyCodeEdit.getText().toString();
        return code.matches("\\d{6}");
    }

    /**
     * The number is trimmed; the area code is read from the selector text. "+852" is checked with
     * Hong Kong rules and "+86" with mainland rules. Any other selector text leaves phoneValid
     * false and shows the invalid-number toast.
     */
    private void requestSmsCode() {
        PajkLogger.info(BIND_TAG, "reqSmsCode");
        phoneNumber = phoneNumberEdit.getText().toString().trim();
        selectedAreaCode = phoneAreaText.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.phone_number_null));
            return;
        }

        boolean phoneValid = false;
        switch (selectedAreaCode) {
            case "+852":
                phoneValid = PhoneNumberUtil.isHongKongPhoneNumber(phoneNumber);
                break;

            case "+86":
                phoneValid = PhoneNumberUtil.isMainlandPhoneNumber(phoneNumber);
                break;
        }

        if (phoneValid) {
            sendSmsCodeRequest();
        }
        else {
            ToastUtil.showToast(getApplicationContext(),
                    getString(R.string.label_invalid_phonenumber));
        }
    }

    /**
     * The snapshot is taken here rather than when the response arrives, so later edits to the
     * field are detected by submitBind. smsCodeSent is cleared at once so a code from an earlier
     * request cannot be submitted against the new number.
     */
    private void sendSmsCodeRequest() {
        if (requestInProgress) {
            ToastUtil.showToast(getApplicationContext(), R.string.toast_try_too_much);
            return;
        }

        requestInProgress = true;
        requestVerifyCodeFocus();
        requestedPhoneNumber = phoneNumber;
        requestedAreaCode = selectedAreaCode;
        smsCodeSent = false;

        // Both bind modes ask the server for a REGISTER-type code; change mode and any unexpected
        // value ask for CHANGE.
        String type = (bindType == TYPE_REG_BIND || bindType == TYPE_LOGIN_BIND) ?
                "REGISTER" :
                "CHANGE";

        PajkLogger.info(BIND_TAG,
                String.format("GetSmsPasswordWithBindMobile. Type: %s, Channel: %s ", type,
                        channelType));

        TTUserGetSmsPasswordWithBindMobile
                .fetchSmsPasswordWithBindMobile(requestedAreaCode + requestedPhoneNumber, type,
                        channelType, new JkCallback() {
                            @Override
                            public boolean onRawResponse(JkResponse response) {
                                return false;
                            }

                            @Override
                            public void onComplete(int code, Object result) {
                                handleSmsResult(code, (Api_USER_SmsBindMobileResp) result);
                            }

                            public void handleSmsResult(final int code,
                                    final Api_USER_SmsBindMobileResp result) {
                                // The callback thread is not assumed to be the UI thread; all flag
                                // and view updates run inside runOnUiThread.
                                runOnUiThread(() -> {
                                    PajkLogger.debug(BIND_TAG,
                                            "GetSmsPasswordWithBindMobile code: " + code);
                                    hideLoadingDialog();
                                    requestInProgress = false;
                                    // A success code with a null body is passed to
                                    // handleErrorCode(0), which falls through to the default
                                    // ApiErrorMessage toast.
                                    if (code == 0) {
                                        if (result != null) {
                                            handleSmsResponse(result);
                                        }
                                        else {
                                            PajkLogger.debug(BIND_TAG,
                                                    "GetSmsPasswordWithBindMobile return null");
                                            handleErrorCode(code);
                                        }
                                    }
                                    else {
                                        PajkLogger.debug(BIND_TAG,
                                                "GetSmsPasswordWithBindMobile errorcode: " + code);
                                        // 1003040 is turned into a synthetic response with
                                        // isRegistered set and isBinded left at its default. It
                                        // then takes the same mode-specific registered branch a
                                        // real response would, and any upstream polling is
                                        // stopped.
                                        if (code == 1003040) {
                                            Api_USER_SmsBindMobileResp fakeResult =
                                                    new Api_USER_SmsBindMobileResp();
                                            fakeResult.isRegistered = true;
                                            handleSmsResponse(fakeResult);
                                            stopUpSmsTimer();
                                            smsRequestPending = false;
                                        }
                                        else {
                                            handleErrorCode(code);
                                        }
                                    }
                                });

                            }
                        });
    }

    /**
     * Decides per mode whether the returned registration state allows binding. Allowed cases go to
     * onSmsAccepted, which starts the countdown; refused cases show a dialog and leave smsCodeSent
     * false.
     */
    private void handleSmsResponse(Api_USER_SmsBindMobileResp result) {
        requestInProgress = false;

        // Registration mode: registered and bound blocks with a dialog naming the third-party
        // channel; registered but unbound shows a toast and still proceeds; unregistered proceeds
        // silently.
        if (bindType == TYPE_REG_BIND) {
            // 注册补绑手机：已注册已绑定时提示
            if (result.isRegistered) {
                if (result.isBinded) {
                    EventHelper.trackWithLabel(activityContext,
                            "pajk_3rd_party_account_bind_phone_error");
                    PajkLogger.debug(BIND_TAG,
                            String.format("The phone is bind. Type: TYPE_BIND, Channel: %s ",
                                    channelType));
                    String channelName = ThirdPartyLoginManager.getChannelDisplayName(this, channelType);
                    new AlertDialog.Builder(this).setTitle(R.string.bind_failed).setMessage
                                    (getString(R.string.bind_failed_detail, channelName))
                            .setPositiveButton(getString(R.string.re_input),
                                    (dialog, which) -> {
                                        EventHelper.trackWithLabel(activityContext,
                                                "pajk_3rd_party_account_bind_phone_error_reinput");
                                        EventHelper.trackWithLabel(activityContext,
                                                "pajk_3rdsignup_fail_reinput");
                                        phoneNumberEdit.getEditableText().clear();
                                        phoneNumberEdit.requestFocus();
                                    })
                            .setNegativeButton(getString(R.string.login_directly),
                                    (dialog, which) -> {
                                        EventHelper.trackWithLabel(activityContext,
                                                "pajk_3rd_party_account_bind_phone_error_signin");
                                        EventHelper.trackWithLabel(activityContext,
                                                "pajk_3rdsignup_fail_login");
                                        ExecuteSchemeUtil.gotoLogin(BindPhoneNumberActivity.this,
                                                false, true);
                                    })
                            .show();
                    EventHelper.trackWithLabel(activityContext, "pajk_3rdsignup_fail_notice");
                }
                else {
                    ToastUtil.showToast(getApplicationContext(), R.string.phone_registered);
                    PajkLogger.info(BIND_TAG,
                            String.format("The phone is Registered. Type: TYPE_BIND, Channel: %s ",
                                    channelType));
                    EventHelper.trackWithLabel(activityContext, "pajk_3rdsignup_autobind_notice");
                    onSmsAccepted(result);
                }
            }
            else {
                onSmsAccepted(result);
            }
        }
        else if (bindType == TYPE_LOGIN_BIND) {
            // Login-bind mode refuses only when the number is both registered and bound; its
            // dialog offers only re-entry, not a direct login.
            if (result.isRegistered && result.isBinded) {
                EventHelper.trackWithLabel(activityContext,
                        "pajk_3rd_party_account_bind_phone_error");
                PajkLogger.debug(BIND_TAG,
                        String.format("The phone is bind. Type: TYPE_CHANGE_DISPLAY_BIND, Channel: %s ",
                                channelType));
                String channelName = ThirdPartyLoginManager.getChannelDisplayName(this, channelType);
                new AlertDialog.Builder(this).setTitle(R.string.bind_failed).setMessage
                                (getString(R.string.bind_failed_detail, channelName))
                        .setNegativeButton(getString(R.string.re_input),
                                (dialog, which) -> {
                                    EventHelper.trackWithLabel(activityContext,
                                            "pajk_3rd_party_account_bind_phone_error_reinput");
                                    EventHelper.trackWithLabel(activityContext,
                                            "pajk_3rdsignup_fail_reinput");
                                    phoneNumberEdit.getEditableText().clear();
                                    phoneNumberEdit.requestFocus();
                                })
                        .show();
            }
            else {
                onSmsAccepted(result);
            }
        }
        else {
            // Change mode (and any unexpected bindType) refuses any number that is already
            // registered. bindType is never TYPE_LOGIN_BIND in this branch, so the title and
            // message always resolve to the change strings.
            if (result.isRegistered) {
                EventHelper.trackWithLabel(activityContext, "pajk_user_bind_phone_error");
                EventHelper.trackWithLabel(activityContext, "pajk_userinfo_changemobile_fail_notice");

                new AlertDialog.Builder(this)
                        .setTitle(
                                (bindType == TYPE_LOGIN_BIND) ?
                                        R.string.can_not_get :
                                        R.string.can_not_change)
                        .setMessage(
                                (bindType == TYPE_LOGIN_BIND) ?
                                        getString(R.string.can_not_get_detail) :
                                        getString(R.string.can_not_change_detail))
                        .setPositiveButton(getString(R.string.re_input),
                                (dialog, which) -> {
                                    phoneNumberEdit.getEditableText().clear();
                                    phoneNumberEdit.requestFocus();

                                    if (bindType == TYPE_CHANGE) {
                                        EventHelper.trackWithLabel(activityContext,
                                                "pajk_userinfo_changemobile_fail_know");
                                    }
                                }).setCancelable(false).show();
            }
            else {
                onSmsAccepted(result);
            }
        }
    }

    /**
     * Pending countdown ticks are removed before restarting, so a new 60-second countdown never
     * runs alongside an older tick chain.
     */
    private void onSmsAccepted(Api_USER_SmsBindMobileResp result) {
        smsCodeSent = true;
        handler.removeMessages(MSG_TIMER);
        startCountdown();
        /* 保存服务器返回的上行短信号码和内容 */
        if (result.upstreamSmsInfo != null) {
            upstreamSmsContent = result.upstreamSmsInfo.smsContent;
            upstreamSmsNumber = result.upstreamSmsInfo.upstreamSmsPhoneNumber;
        }

        ToastUtil.showToast(getApplicationContext(), R.string.verify_code_has_send_string);
        updateLoginButton();
    }

    /**
     * Checks run in order: code present, code is six digits, a code was accepted, and the number
     * and area are unchanged since the request. Because smsCodeSent is only true after
     * sendSmsCodeRequest stored the snapshot, requestedPhoneNumber and requestedAreaCode are
     * non-null when compared.
     */
    private void submitBind() {
        if (TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())) {
            ToastUtil.showToast(getApplicationContext(), R.string.hint_inout_verify_code);
            return;
        }

        if (!isVerifyCodeValid()) {
            ToastUtil.showToast(getApplicationContext(), R.string.verify_code_error);
            return;
        }

        // Failed checks that mean the code no longer applies also stop upstream polling and clear
        // the pending flag, so a stale poll cannot bind the old number.
        if (!smsCodeSent) {
            ToastUtil.showToast(getApplicationContext(), R.string.dlg_msg_requesting_dynamic);
            stopUpSmsTimer();
            smsRequestPending = false;
            return;
        }

        if (!requestedPhoneNumber.equals(phoneNumberEdit.getText().toString().trim()) ||
                !requestedAreaCode.equals(phoneAreaText.getText().toString())) {
            ToastUtil.showToast(getApplicationContext(), R.string.login_phone_changed);
            stopUpSmsTimer();
            smsRequestPending = false;
            return;
        }

        if (bindType == TYPE_CHANGE) {
            showLoadingDialog(getString(R.string.login_changeing));
        }
        else {
            showLoadingDialog(getString(R.string.login_binding));
        }

        // Cleared before the request so doBindRequest sends the typed code rather than upstream
        // SMS content.
        smsRequestPending = false;
        doBindRequest();
    }

    /**
     * Runs on the UI thread from submitBind and on the executor thread from SMSUpLoginTimerTask.
     * The loading dialog is therefore posted with runOnUiThread, and each callback posts its
     * handling to the UI thread.
     */
    private void doBindRequest() {
        final String smsContent;
        if (smsRequestPending) {
            smsContent = upstreamSmsContent;
        }
        else {
            smsContent = verifyCodeEdit.getText().toString();
        }

        if (smsRequestPending && !isLoadingShowing()) {
            runOnUiThread(() -> showLoadingDialog(getString(R.string.dlg_msg_waiting_server_response)));

        }

        // Registration mode registers and binds in one call using the third-party login code;
        // every other mode binds or changes the number on the current account through
        // bindMobileChannel.
        if (bindType == TYPE_REG_BIND) {
            // 处理自动注册以及补绑新手机
            final String thirdpartyCode = ThirdPartyLoginManager.getUserLoginCode2();
            JkRequest.Builder builder = new JkRequest.Builder();
            builder.setApiName("user.registerAndBindMobile")
                    .putParam("channelType", channelType)
                    .putParam("code", thirdpartyCode)
                    .putParam("_dyn", smsContent)
                    .putParam("_pn", requestedAreaCode + requestedPhoneNumber);

            ASyncApiRequest.send(builder.build(), new JkCallback() {
                @Override
                public boolean onRawResponse(JkResponse response) {
                    return false;
                }

                @Override
                public void onComplete(int code, Object result) {
                    handleRegisterResult(code, (JSONObject) result);
                }

                // A null body goes straight to handleErrorCode on the UI thread. Otherwise the
                // JSON is parsed into a login response off the UI thread, and it counts as success
                // only when the code is 0 and parsing produced an object.
                public void handleRegisterResult(int code, JSONObject result) {
                    if (result == null) {
                        runOnUiThread(() -> handleErrorCode(code));
                    }
                    else {
                        final Api_USER_LoginResp loginResult = GsonUtil
                                .fromJson(result, Api_USER_LoginResp.class);
                        runOnUiThread(() -> {
                            if (code == 0 && loginResult != null) {
                                stopUpSmsTimer();
                                smsRequestPending = false;
                                handleRegisterLogin(loginResult);
                                return;
                            }
                            PajkLogger.debug(BIND_TAG, "registerAndBindMobile failed: " + code);
                            handleErrorCode(code);
                        });
                    }
                }
            });
        }
        else {
            JkRequest.Builder builder = new JkRequest.Builder();
            builder.setApiName("user.bindMobileChannel")
                    .putParam("mobile", requestedAreaCode + requestedPhoneNumber)
                    .putParam("smsPass", smsContent);

            ASyncApiRequest.send(builder.build(), new JkCallback() {
                @Override
                public boolean onRawResponse(JkResponse response) {
                    return false;
                }

                @Override
                public void onComplete(int code, Object responseData) {
                    handleBindResult(code, (JSONObject) responseData);
                }

                // Unlike the register path, parsing is attempted even when the body is null. A
                // null bindResult or a non-zero code goes to handleErrorCode; on success polling
                // is stopped before handling.
                public void handleBindResult(int code, JSONObject responseData) {
                    final Api_USER_BindMobileResp bindResult = GsonUtil
                            .fromJson(responseData, Api_USER_BindMobileResp.class);

                    runOnUiThread(() -> {
                        if (code == 0 && bindResult != null) {
                            stopUpSmsTimer();
                            smsRequestPending = false;
                            handleBindMobileResult(bindResult);
                            return;
                        }

                        PajkLogger.debug(BIND_TAG, "bindMobileChannel failed: " + code);
                        handleErrorCode(code);
                    });
                }
            });
        }
    }

    /**
     * An empty mergeTicket means the account is ready. The uid, login model and serialized login
     * JSON are stored before continuing, so later code sees a logged-in user. A non-empty ticket
     * leads to the merge dialog instead, and nothing is stored.
     */
    private void handleRegisterLogin(Api_USER_LoginResp result) {
        hideLoadingDialog();

        // 自动注册/登录成功
        if (TextUtils.isEmpty(result.mergeTicket)) {
            PajkLogger.info(BIND_TAG, "handleBindLogin Done!");
            PajkTrafficStatus.setUserId(this, result.uid + "");
            MobileApiConfig.GetInstant().saveLoginModel(result);
            SharedPreferenceUtil
                    .saveString(mContext, "log_status", "key-user-login-info",
                            GsonUtil.toJson(result));

            // For the YIZHANG channel, finishLogin runs only after the extra record call reports
            // success:true. A non-zero code, a null body or success false shows a server-error
            // toast and leaves the user on this screen.
            if (TextUtils.equals(channelType, "YIZHANG")) {
                ThirdPartyLoginManager.recordYztLoginInfo(BSBaseApplication.getContext(),
                        new JkCallback() {
                            @Override
                            public boolean onRawResponse(JkResponse response) {
                                return false;
                            }

                            @Override
                            public void onComplete(int code, Object json) {
                                handleYztResult(code, (JSONObject) json);
                            }

                            public void handleYztResult(int code, JSONObject json) {
                                if (code == 0 && json != null) {
                                    boolean success = json.optBoolean("success");
                                    if (!success) {
                                        ToastUtil.showToast(getApplicationContext(),
                                                getString(R.string.yzt_error_server));
                                    }
                                    else {
                                        finishLogin(result);
                                    }
                                }
                                else {
                                    ToastUtil.showToast(getApplicationContext(),
                                            getString(R.string.yzt_error_server));
                                }
                            }
                        });
            }
            else {
                ThirdPartyLoginManager.recordYztLogin(BSBaseApplication.getContext());
                finishLogin(result);
            }
        }
        else {
            PajkLogger.info(BIND_TAG, "handleBindLogin, need merge!");
            showMergeDialog(result.mergeTicket, bindType);
        }
    }

    /**
     * Reads an optional switch, stored as JSON in the "others" preferences, that controls whether
     * a registration or login analytics event is sent. Startup then continues in either case.
     */
    private void finishLogin(Api_USER_LoginResp result) {
        EventHelper
                .trackWithLabel(activityContext, "pajk_3rd_party_account_bind_phone_autobindandsignin");
        SwitchStatus switchTcAgent = null;
        String jsonStr = SharedPreferenceUtil
                .getString(BindPhoneNumberActivity.this, "others",
                        "enable_keji_tcagent");
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(jsonStr)) {
            switchTcAgent = gson.fromJson(jsonStr, SwitchStatus.class);
        }

        if (switchTcAgent != null && switchTcAgent.grayStatus) {
            try {
                if (result.newlyReg) {
                    TCAgent.onEvent(BindPhoneNumberActivity.this, "用户注册",
                            getString(R.string.register_success));
                }
                else {
                    TCAgent.onEvent(BindPhoneNumberActivity.this, "用户登陆",
                            getString(R.string.login_success));
                }
            }
            catch (Exception e) {
                switchTcAgent.localStatus = false;
                switchTcAgent.grayStatus = false;
                SharedPreferenceUtil
                        .saveString(BindPhoneNumberActivity.this, "others",
                                "enable_keji_tcagent", gson.toJson(switchTcAgent));
            }
            catch (Error e) {
                switchTcAgent.localStatus = false;
                switchTcAgent.grayStatus = false;
                SharedPreferenceUtil
                        .saveString(BindPhoneNumberActivity.this, "others",
                                "enable_keji_tcagent", gson.toJson(switchTcAgent));
            }
        }
        // newlyReg false means an existing account logged in, so afterLogin receives true for
        // returning users and false for new registrations.
        initStartup(!result.newlyReg);
    }

    /**
     * A mergeTicket takes priority over success and opens the merge dialog. On success the number
     * is saved as the last user info, a local action_bind_result broadcast with bind_code 0 is
     * sent and the screen finishes. Otherwise a failure dialog is shown.
     */
    private void handleBindMobileResult(Api_USER_BindMobileResp result) {
        hideLoadingDialog();
        if (!TextUtils.isEmpty(result.mergeTicket)) {
            // 需要合并账号
            PajkLogger.info(BIND_TAG, "handleBindChangeMobile bind done!");
            showMergeDialog(result.mergeTicket, bindType);
        }
        else if (result.success) {
            LastUserInfoManager.saveLastUserInfo(this, requestedPhoneNumber, requestedAreaCode);

            String successText = null;
            if (bindType == TYPE_LOGIN_BIND) {
                // 补绑成功，执行绑定后的schema
                PajkLogger.info(BIND_TAG, "handleBindChangeMobile bind done!");
                successText = getString(R.string.bind_successfully);
                // The scheme passed through createIntentWithSchema runs only here, so it fires
                // just for successful login-bind results.
                if (!TextUtils.isEmpty(bindSchemaType)) {
                    PajkLogger.info(BIND_TAG, "Execute schema after bind phone: " + bindSchemaType);
                    SchemeUtil.execute(null, this, bindSchemaType);
                }

                YZTUpgradeManager.notifyUpgradeDone(this);

                //补绑后立刻更新用户信息
                UserDataRepository.getInstance().fetchUserInfoFromServer(this, null);
            }
            else if (bindType == TYPE_CHANGE) {
                successText = getString(R.string.change_successfully);
            }

            if (!TextUtils.isEmpty(successText)) {
                ToastUtil.showToast(getApplicationContext(), successText);
            }

            // Sent for any successful bind or change, so local receivers learn of the new mobile
            // binding regardless of mode.
            Intent responseIntent = new Intent("action_bind_result");
            responseIntent.putExtra("bind_code", 0);
            responseIntent.putExtra("channel_type", "MOBILE");
            LocalBroadcastManager.getInstance(activityContext).sendBroadcast(responseIntent);
            finish();
        }
        else {
            // 自动补绑的情况下，弹新手机不可用框，让用户自行确定是否更换手机
            if (bindType == TYPE_LOGIN_BIND) {
                // Login-bind failures offer re-entry of another number through the non-cancelable
                // other-phone dialog.
                showOtherPhoneDialog();
            }
            else {
                EventHelper.trackWithLabel(activityContext, "pajk_user_bind_phone_error");
                EventHelper.trackWithLabel(activityContext, "pajk_userinfo_changemobile_fail_notice");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                // The failure alert cannot be cancelled and its button has no listener, so the
                // inputs are left as they were unless the cancel listener fires.
                alertDialogBuilder.setCancelable(false)
                        .setTitle(getString(R.string.change_failed))
                        .setMessage(getString(R.string.change_failed_detail))
                        .setPositiveButton(getString(R.string.got_it), null)
                        .setOnCancelListener(dialog -> {
                            if (bindType == TYPE_CHANGE) {
                                EventHelper.trackWithLabel(activityContext, "pajk_userinfo_changemobile_fail_know");
                                verifyCodeEdit.getEditableText().clear();
                                phoneNumberEdit.getEditableText().clear();
                                phoneNumberEdit.requestFocus();
                            }
                        });

                alertDialogBuilder.show();
            }
        }
    }

    /**
     * Trace from 60: each tick with arg1 > 0 shows arg1 - 1 and reposts it, so arg1 = 1 shows 0
     * and posts 0. The final tick with arg1 = 0 re-enables the button and lets
     * updateSendCodeButton apply the normal empty/non-empty rule, about 61 seconds after the
     * start.
     */
    private void handleTimerMessage(Message msg) {
        if (msg.what == MSG_TIMER) {
            if (msg.arg1 > 0) {
                updateCountdown(msg.arg1 - 1);
                scheduleCountdownTick(msg.arg1 - 1);
            }
            else {
                updateCountdown(0);
                sendCodeButton.setEnabled(true);

                updateSendCodeButton();
                sendCodeButton.setTextColor(getResources().getColor(R.color.color_333333));
            }
        }
    }

    /**
     * The intent is limited to this app's package before launching, and this screen finishes, so
     * the user returns to the merge result rather than here.
     */
    private void openMergeWebView(String mergedTicket, int bindType) {
        Intent intent = MergeWebViewActivity
                .createLaunchIntent(this, channelType, bindType, mergedTicket);
        intent.setPackage(getPackageName());
        startActivity(intent);
        finish();
    }

    private void handleErrorCode(int errCode) {
        // -270 is ignored completely: polling keeps running, the pending flag stays and the
        // loading dialog is not hidden.
        if (errCode != -270) {
            // During upstream-SMS polling in login-bind or change mode, 1003070 returns quietly so
            // the timer keeps retrying. In registration mode the same code stops polling.
            if (errCode == 1003070 && smsRequestPending &&
                    (bindType == TYPE_LOGIN_BIND || bindType == TYPE_CHANGE)) {
                // 上行短信查询过程中，1003070 不做错误提示
                return;
            }

            // Every other error ends polling and removes the loading dialog before the message is
            // chosen. The order matters: the timer would otherwise keep calling doBindRequest.
            stopUpSmsTimer();
            smsRequestPending = false;
            hideLoadingDialog();
            switch (errCode) {
                // Registration mode shows the login-now dialog; other modes show nothing beyond
                // hiding the loading state.
                case 1003040: {
                    if (bindType == TYPE_REG_BIND) {
                        showAlreadyRegisteredDialog();
                    }
                    break;
                }

                case 1003250: {
                    showOtherPhoneDialog();
                    break;
                }
                case 1003251: {
                    ToastUtil.showToast(getApplicationContext(), R.string.user_merge_error_1003251);
                    break;
                }
                case 1003252: {
                    ToastUtil.showToast(getApplicationContext(), R.string.user_merge_error_1003252);
                    break;
                }
                case 1003253: {
                    ToastUtil.showToast(getApplicationContext(), R.string.user_merge_error_1003253);
                    break;
                }
                case 1003254: {
                    ToastUtil.showToast(getApplicationContext(), R.string.user_merge_error_1003254);
                    break;
                }
                case 1003255: {
                    ToastUtil.showToast(getApplicationContext(), R.string.user_merge_error_1003255);
                    break;
                }
                case 1003256: {
                    ToastUtil.showToast(getApplicationContext(), R.string.user_merge_error_1003256);
                    break;
                }
                case 1003257: {
                    ToastUtil.showToast(getApplicationContext(), R.string.user_merge_error_1003257);
                    break;
                }
                case 1003258: {
                    ToastUtil.showToast(getApplicationContext(), R.string.user_merge_error_1003258);
                    break;
                }
                case 1003259: {
                    ToastUtil.showToast(getApplicationContext(), R.string.user_merge_error_1003259);
                    break;
                }

                case -260: {
                    ToastUtil.showToast(getApplicationContext(), R.string.verify_code_error);
                    break;
                }

                // Java matches a switch by value, not by position, so -380 below the default label
                // is still handled by its own case; any unlisted code gets the generic
                // ApiErrorMessage text.
                default: {
                    String errMsg = ApiErrorMessage.getMessage(activityContext, errCode);
                    ToastUtil.showToast(getApplicationContext(), errMsg);
                    break;
                }
                case -380: {
                    ToastUtil.showToast(getApplicationContext(),
                            R.string.yzt_login_error_message_account_exception);
                    break;
                }
            }
        }
    }

    /**
     * Saves the requested number and area code, the values actually verified, rather than whatever
     * is now in the input fields.
     */
    private void initStartup(boolean isLogin) {
        StartupManager startupManager = new StartupManager(this);
        startupManager.afterLogin(isLogin);
        startupManager.saveLastUserInfo(requestedPhoneNumber, requestedAreaCode);
    }

    /**
     * The first run waits delay milliseconds, then the task runs every second; the task decides
     * when a real retry happens.
     */
    private void startUpSmsTimer(long delay) {
        Log.d(BIND_TAG, "start upSMSCheckerTimer");
        smsTimerExecutor = new ScheduledThreadPoolExecutor(1);
        smsTimerExecutor.scheduleAtFixedRate(new SMSUpLoginTimerTask(), delay, 1000,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Nulling the field makes repeated calls no-ops. shutdownNow also interrupts a task that is
     * running, including when the task calls this on itself.
     */
    private void stopUpSmsTimer() {
        if (smsTimerExecutor != null) {
            Log.d(BIND_TAG, "stop upSMSCheckerTimer");
            smsTimerExecutor.shutdownNow();
            smsTimerExecutor = null;
        }
    }

    /**
     * Retries with growing gaps on a one-second tick, counted from the first run: queries at 0, 1,
     * 3, 6 and 10 seconds. On the next tick after the fifth query it waits 2 seconds, gives up and
     * shows a manual-entry dialog.
     */
    private class SMSUpLoginTimerTask implements Runnable {
        /**
         * 下一次查询前需要累计的执行次数，每次查询后递增
         */
        private int retryThreshold = 0;

        /**
         * 已发起的查询次数
         */
        private int retryCount = 0;

        /**
         * 定时任务已执行的次数
         */
        private int attemptCount = 0;

        public SMSUpLoginTimerTask() {
        }

        @Override
        public void run() {
            // 查询5次后停止上行短信查询
            if (retryCount == 5) {
                try {
                    Thread.sleep(2000L);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                smsRequestPending = false;
                stopUpSmsTimer();
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                BindPhoneNumberActivity.this)
                                .setTitle(R.string.query_sms_failed)
                                .setMessage(getString(R.string.toast_query_sms_failed_manual))
                                .setNegativeButton(getString(R.string.label_btn_back), null);
                        builder.show();
                    }
                    catch (Exception e1) {
                    }
                });
            }
            else {
                // Trace: attemptCount 0 ≥ threshold 0 runs query 1 and sets threshold 1; 1 ≥ 1
                // runs query 2 and sets threshold 3; 3 ≥ 3 runs query 3 and sets threshold 6; 6 ≥
                // 6 runs query 4 and sets threshold 10; 10 ≥ 10 runs query 5. The pending flag is
                // set first so doBindRequest sends the upstream content.
                if (attemptCount++ >= retryThreshold) {
                    PajkLogger.debug("TAG", "Try to login for up sms loging!!!");
                    smsRequestPending = true;
                    doBindRequest();
                    ++retryCount;
                    retryThreshold += retryCount;
                }
            }
        }
    }

    /**
     * While polling, a tap only re-shows the waiting dialog. Otherwise it needs a SIM card, an
     * accepted code with upstream number and content, and an unchanged number before offering to
     * send the SMS. Only the number is compared here, not the area code.
     */
    private void onSendUpSmsClicked() {
        PajkLogger.info(BIND_TAG, "sendUpSMSForChangeOrBind");
        if (smsRequestPending) {
            showLoadingDialog(getString(R.string.dlg_msg_waiting_server_response));
        }
        else {
            if (!NetworkUtil.hasSimCard(this)) {
                ToastUtil.showToast(this, R.string.toast_please_insert_sim_card_first);
            }
            else if (!smsCodeSent) {
                ToastUtil.showToast(this, getString(R.string.dlg_msg_requesting_dynamic));
            }
            else if (TextUtils.isEmpty(upstreamSmsNumber) ||
                    TextUtils.isEmpty(upstreamSmsContent)) {
                ToastUtil.showToast(this, getString(R.string.dlg_msg_requesting_dynamic));
            }
            else if (!requestedPhoneNumber.equals(phoneNumberEdit.getText().toString().trim())) {
                ToastUtil.showToast(getApplicationContext(), R.string.login_phone_changed);
            }
            else {
                showNoReceiveDialog();
            }
        }
    }

    /**
     * Confirming sends the upstream SMS through the default route, without choosing a SIM slot.
     */
    private void showNoReceiveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.no_receive_msg)
                .setMessage(getString(R.string.no_receive_msg_content))
                .setPositiveButton(getString(R.string.user_center_send_msg),
                        (dialog, which) -> {
                            EventHelper.trackWithLabel(activityContext,
                                    "Bt_Vericode_Null_Click");
                            sendUpSmsWithoutSim();
                        })
                .setNegativeButton(getString(R.string.label_btn_cancel), null);
        builder.show();
    }

    /**
     * Sends through the SIM slot the user picked by index; the list elements must be
     * JKSMSManager.SimSlotInfo. Polling starts 5 seconds later. A SecurityException shows a
     * permission message chosen by API level (23 and below, or above); other failures show a
     * generic send-failure toast without starting polling.
     */
    final void sendUpSmsWithSim(ArrayList simSlots, int which) {
        try {
            int slotId = ((JKSMSManager.SimSlotInfo) simSlots.get(which)).slotId;
            smsManager.sendSmsWithSlot(slotId, upstreamSmsNumber, (String) null, upstreamSmsContent, 0);
            smsRequestPending = true;
            showLoadingDialog(getString(R.string.dlg_msg_waiting_server_response));
            startUpSmsTimer(5000L);
        }
        catch (SecurityException e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT <= 23) {
                ToastUtil.showToast(getApplicationContext(),
                        com.ixrovo.scan.R.string.login_send_sms_no_permission2);
            }
            else {
                ToastUtil.showToast(getApplicationContext(),
                        com.ixrovo.scan.R.string.login_send_sms_no_permission);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(getApplicationContext(), R.string.login_sms_fail);
        }
    }

    /**
     * The pending flag, waiting dialog and timer are set only after sendSms returns without
     * throwing. Polling begins after 10 seconds, twice the wait used by the SIM-slot variant.
     */
    private void sendUpSmsWithoutSim() {
        try {
            smsManager.sendSms(upstreamSmsNumber, upstreamSmsContent);
            smsRequestPending = true;
            showLoadingDialog(getString(R.string.dlg_msg_waiting_server_response));
            startUpSmsTimer(10000L);
        }
        catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, R.string.login_sms_fail, 0).show();
        }
    }

    /**
     * The popup updates only the area text, the mainland flag and the link visibility. Any code
     * other than "+852" or "+86" keeps the previous flag, and the send and bind buttons are not
     * refreshed here.
     */
    public void showPhoneAreaPopup() {
        PhoneAreaPopupWindow dialog = new PhoneAreaPopupWindow(this);
        dialog.setAreaClickListener(new PhoneAreaPopupWindow.OnClickListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onAreaSelected(int index, String areaCode) {
                phoneAreaText.setText(areaCode);

                switch (areaCode) {
                    case "+852":
                        isMainlandCode = false;
                        break;

                    case "+86":
                        isMainlandCode = true;
                        break;
                }

                updateCannotGetCodeView();
            }
        });
        dialog.show(getWindow().getDecorView());
        EventHelper.trackWithLabel(this, "pajk_mobile_choose_code_click");
    }
}
