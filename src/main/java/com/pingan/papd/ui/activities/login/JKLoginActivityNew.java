/*
 * Runs the login screen: a phone-number entry that hands off to SMS verification, plus QQ, Weixin,
 * Weibo and Yizhangtong sign-in. onCreate reads two intent flags, binds the views, builds the
 * clickable agreement text and sets up the third-party SDK clients, and those clients decide which
 * buttons appear. Phone login checks the number against the chosen area code and requires the
 * agreement checkbox before it opens the SMS screen. A third-party token goes through
 * thirdPartyLogin, which asks the server whether a phone must be bound, then either opens the
 * binding screen or logs in directly, stores the response and navigates on. The agreement checkbox
 * shares its state with the static JKLogoActivity.showRationale flag, inverted.
 */
package com.pingan.papd.ui.activities.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_BoolResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_StringResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.bricksandroid.framework.Components.BSBaseApplication;
import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.goodfit.startup.JKLogoActivity;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCBoothList;
import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.moduleglide.GlideUtil;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.util.ToastUtil;
import com.ixrovo.support.util.DisplayUtil;
import com.ixrovo.support.util.GsonUtil;
import com.ixrovo.support.util.JKThreadPool;
import com.ixrovo.support.util.PhoneNumberUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.ixrovo.usercenter.sdk.android.util.SwitchStatus;
import com.ixrovo.usercenter.views.LoginButton;
import com.pingan.activity.BaseActivity;
import com.pingan.common.EventHelper;
import com.pingan.papd.trafficstatus.PajkTrafficStatus;
import com.pingan.papd.ui.activities.login.logic.LastUserInfoManager;
import com.pingan.papd.ui.activities.login.logic.ThirdPartyLoginManager;
import com.pingan.papd.ui.activities.login.widget.PhoneAreaPopupWindow;
import com.pingan.papd.ui.activities.login.widget.ProtocolWindow;
import com.pingan.papd.ui.activities.yizhangtong.YizhangtongLoginActivity;
import com.pingan.papd.utils.ExecuteSchemeUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tendcloud.tenddata.TCAgent;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Handles clicks itself for the back, area picker, login and clear-phone views; the third-party
 * buttons get their own lambdas in setupThirdPartyButtons.
 */
public class JKLoginActivityNew extends BaseActivity implements View.OnClickListener {
    private View rootView;
    private EditText phoneNumberEdit;
    private Button loginButton;
    private Button yizhangtongLoginButton;
    private Button weixinLoginButton;
    private Button qqLoginButton;
    private LoginButton weiboLoginButton;
    private ImageView deletePhoneButton;
    private ImageView backButton;

    private LinearLayout logoLayout;
    private TextView phoneAreaText;
    private View phoneAreaLayout;

    private CheckBox agreePrivacyCheck;

    /**
     * Read from the extra_can_close intent flag. When true, the back button shows, the back key
     * closes at once, and finish plays the slide-out animation.
     */
    private boolean canClose;

    /**
     * Read from extra_show_old_phone. When true, initData prefills the last saved phone number and
     * area code.
     */
    private boolean showOldPhone;
    private View layout3Party;
    Context context;
    private View allButtonsLayout;

    private Tencent tencent;
    private IWXAPI wxApi;

    private AuthInfo weiboAuthInfo;
    /**
     * Listener given to the Weibo login button together with weiboAuthInfo. Both must exist before
     * setupThirdPartyButtons runs.
     */
    private WeiboAuthResult weiboAuthResult;

    /**
     * Banner views filled by MarketingBannerConsumer. rcText also carries the agreement text that
     * initPrivacyText builds.
     */
    ImageView rcImage;
    TextView rcText;
    View rcLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The flags are read before setContentView because bindViews uses canClose to show or hide
        // the back button.
        canClose = getIntent().getBooleanExtra("extra_can_close", false);
        showOldPhone = getIntent().getBooleanExtra("extra_show_old_phone", false);
        // 登录页事件埋点
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The page-view event carries the device id.
        map.put("device_id", ConfigReader.getDeviceId());
        EventHelper.onEvent(this, "pajk_loginpage", map);

        setContentView(R.layout.activity_login);
        // bindViews must run before initData, which writes into the phone field and toggles the
        // third-party buttons.
        bindViews();
        initData();
        rootView.setFitsSystemWindows(true);

    }

    /********* 登录协议 **********/
    private void initPrivacyText() {
        // Starts from the text rcText holds from the layout and looks for each agreement label in
        // it. A label that is not found gives index -1 and is skipped; a found label gets the
        // color span and a clickable span.
        String privacyText = rcText.getText().toString();
        SpannableStringBuilder privacyTextStyle = new SpannableStringBuilder(privacyText);
        ForegroundColorSpan protocolColor = new ForegroundColorSpan(Color.RED);
        // The span length is fixed at 4 characters from the label start, so it covers the whole
        // label only while privacy_label3 is 4 characters long. For example, a label found at
        // index 10 gets characters 10 to 13.
        int startPrivacyIndex = privacyText.indexOf(getString(R.string.privacy_label3));
        if (startPrivacyIndex >= 0 && startPrivacyIndex < privacyText.length()) {
            ClickableSpan privacyProtocolClickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The color set here is what gets drawn, in place of the TextView's link
                    // color, and the underline is turned off.
                    ds.setColor(0xFFFF6602);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // Posting to the main looper defers the popup until the current click handling
                    // has returned.
                    Handler showPrivacy = new Handler(Looper.getMainLooper());
                    showPrivacy.post(() -> {
                        showPrivacyProtocol();
                    });
                }
            };
            privacyTextStyle.setSpan(protocolColor, startPrivacyIndex, startPrivacyIndex + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyTextStyle.setSpan(privacyProtocolClickableSpan, startPrivacyIndex, startPrivacyIndex + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Works the same way for the member agreement label, with a fixed span of 6 characters.
        int startMemberIndex = privacyText.indexOf(getString(R.string.privacy_label4));
        if (startMemberIndex >= 0 && startMemberIndex < privacyText.length()) {
            ClickableSpan memberProtocolClickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xFFFF6602);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    Handler showPrivacy = new Handler(Looper.getMainLooper());
                    showPrivacy.post(() -> {
                        openMemberAgreement();
                    });
                }
            };
            privacyTextStyle.setSpan(protocolColor, startMemberIndex, startMemberIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyTextStyle.setSpan(memberProtocolClickableSpan, startMemberIndex, startMemberIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Without LinkMovementMethod the ClickableSpans receive no clicks. The transparent
        // highlight hides the pressed background.
        rcText.setMovementMethod(LinkMovementMethod.getInstance());
        rcText.setHighlightColor(Color.TRANSPARENT);
        rcText.setText(privacyTextStyle);
    }

    /******** 页面隐私协议弹窗展示 ******************/
    public void showPrivacyProtocol(){
        // Dims the status bar to half-transparent black while the popup is open and sets it back
        // to white on dismiss. Status bar color calls run only on API 23 and above.
        ProtocolWindow protocolWindow = new ProtocolWindow(context);
        protocolWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PajkStatusBar.setStatusBarColor(getWindow(), Color.WHITE);
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PajkStatusBar.setStatusBarColor(getWindow(), 0x7F000000);
        }
        protocolWindow.show(rootView);
    }

    @Override
    protected void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On every resume the status bar is made transparent and then white.
            PajkStatusBar.setTransparentStatusBar(getWindow());
            PajkStatusBar.setStatusBarColor(getWindow(), Color.WHITE);
        }
        // Re-synced on each resume from the static showRationale flag, inverted: showRationale
        // false shows the agreement as accepted.
        agreePrivacyCheck.setChecked(!JKLogoActivity.showRationale);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If no device token is held when this screen is destroyed, the whole app process is
        // killed, not just this activity.
        if (TextUtils.isEmpty(MobileApiConfig.GetInstant().getDeviceToken())) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition comes right after super.finish so that it replaces the exit
        // animation. It is applied only to a closable screen.
        if (canClose)
            overridePendingTransition(R.anim.fade_in, com.ixrovo.scan.R.anim.slide_out_to_bottom);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    // 当用户点击返回键时，若页面不可关闭，则第一次不作任何操作
    private int keyUpCount = 0; // 记录返回键抬起的次数

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (canClose)
            return super.onKeyUp(keyCode, event);
        // Reached only when the screen cannot be closed. The first back-key release returns false
        // without calling super; every later release goes to super. keyUpCount is never reset, so
        // after one swallowed press every back press passes through.
        if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // 当标志为0时，用户点击返回键不退出界面
                // 中断父级响应链条
                if (keyUpCount == 0) {
                    keyUpCount++;
                    return false;
                } else {
                    keyUpCount++;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Looks up all views, wires the listeners, starts with login disabled and sizes the logo area.
     * It ends with initPrivacyText, which needs rcText already bound.
     */
    private void bindViews() {
        rootView = findViewById(R.id.rootView);
        phoneNumberEdit = (EditText) findViewById(R.id.phone_number_edit);
        loginButton = (Button) findViewById(R.id.login_btn);
        yizhangtongLoginButton = (Button) findViewById(R.id.login_yizhangtong_btn);
        weixinLoginButton = (Button) findViewById(R.id.login_weixin_btn);
        qqLoginButton = (Button) findViewById(R.id.login_qq_btn);
        weiboLoginButton = (LoginButton) findViewById(R.id.login_weibo_btn);
        deletePhoneButton = (ImageView) findViewById(R.id.btn_delete_phone_num);
        backButton = (ImageView) findViewById(R.id.btnBack);
        rcImage = (ImageView) findViewById(R.id.imgRC);
        rcText = (TextView) findViewById(R.id.txtRC);
        rcLayout = findViewById(R.id.layoutRC);
        logoLayout = (LinearLayout) findViewById(R.id.layoutLogo);
        phoneAreaText = (TextView) findViewById(R.id.txtPhoneArea);
        agreePrivacyCheck = (CheckBox) findViewById(R.id.check_agree_privacy);
        phoneAreaLayout = findViewById(R.id.layoutPhoneArea);
        layout3Party = findViewById(R.id.layout3Party);
        allButtonsLayout = findViewById(R.id.ll_all_btn);

        loginButton.setOnClickListener(this);
        deletePhoneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        phoneAreaLayout.setOnClickListener(this);
        // Unchecking sets showRationale true and checking sets it false. This is the inverse that
        // onResume reads back.
        agreePrivacyCheck.setOnClickListener(view -> {
            JKLogoActivity.showRationale = !agreePrivacyCheck.isChecked();
        });

        // Starts disabled. The watcher below enables it as soon as the field holds any one
        // character; the number itself is validated only in doLogin.
        setLoginButtonState(false);
        backButton.setVisibility(canClose ? View.VISIBLE : View.GONE);
        phoneNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setLoginButtonState(editable.length() > 0);
            }
        });
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logoLayout.getLayoutParams();
        // The logo area height is the screen height divided by 3.5, truncated. A 1920-pixel screen
        // gives 548 pixels.
        lp.height = (int) ((float) DisplayUtil.getScreenHeight(this) / 3.5f);
        logoLayout.setLayoutParams(lp);

        initPrivacyText();
    }

    /**
     * The SDK clients are created before setupThirdPartyButtons because its visibility checks read
     * tencent and wxApi, and the Weibo button needs weiboAuthInfo and weiboAuthResult.
     */
    private void initData() {
        initTencent();
        initWeiboAuth();
        initWeixin();
        setupThirdPartyButtons();
        if (showOldPhone) {
            String userPhone = LastUserInfoManager.getLastPhoneNumber(this);
            String userAreaCode = LastUserInfoManager.getLastAreaCode(this);

            if (!TextUtils.isEmpty(userPhone)) {
                phoneNumberEdit.setText(userPhone);
                // Moves the cursor to the end of the prefilled number.
                phoneNumberEdit.setSelection(phoneNumberEdit.getText().toString().length());
            }
            // Only the area text is restored here. Third-party visibility is not recomputed,
            // unlike after a pick in the area picker.
            if (!TextUtils.isEmpty(userAreaCode)) {
                phoneAreaText.setText(userAreaCode);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches the four views that registered this activity as their listener; any other id
        // does nothing.
        switch (view.getId()) {
            case R.id.btnBack: {
                finish();
                break;
            }
            case R.id.layoutPhoneArea: {
                showPhoneAreaPicker();
                break;
            }
            case R.id.login_btn: {
                doLogin();
                break;
            }
            case R.id.btn_delete_phone_num: {
                // Clearing the text fires the watcher, which disables login and hides this delete
                // button.
                phoneNumberEdit.setText("");
                break;
            }
        }
    }

    /**
     * Keeps the login button and the delete button in step: both on with the enabled background,
     * or both off with the disabled one.
     */
    private void setLoginButtonState(boolean enabled) {
        if (enabled) {
            loginButton.setEnabled(true);
            loginButton.setBackgroundResource(R.drawable.login_btn_enable);
            deletePhoneButton.setVisibility(View.VISIBLE);
        } else {
            loginButton.setEnabled(false);
            loginButton.setBackgroundResource(R.drawable.login_btn_disable);
            deletePhoneButton.setVisibility(View.GONE);
        }
    }

    private void openMemberAgreement() {
        EventHelper.onSimpleEvent(this, "pajk_member_service_agreement_one_click");
        // Records the click, then opens the web page configured under the PrivacyProtocolURL key
        // for the current environment.
        ExecuteSchemeUtil.openWebLink(this, EnvWrapper.getUrl("PrivacyProtocolURL"), true, null);
    }

    public void showPhoneAreaPicker() {
        PhoneAreaPopupWindow phoneAreaWindow = new PhoneAreaPopupWindow(this);
        phoneAreaWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PajkStatusBar.setStatusBarColor(getWindow(), Color.WHITE);
                }
            }
        });
        // The chosen area text becomes the code that doLogin validates against. +86 shows the
        // third-party logins and +852 hides them; any other value leaves visibility as it was.
        phoneAreaWindow.setOnAreaClickListener(new PhoneAreaPopupWindow.OnClickListener() {
            @Override
            public void onAreaSelected(int index, String area) {
                phoneAreaText.setText(area);
                switch (area) {
                    case "+86":
                        setThirdPartyVisible(true);
                        break;
                    case "+852":
                        setThirdPartyVisible(false);
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        });
        // The status bar stays dimmed while the picker is open; the dismiss listener above sets it
        // back to white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PajkStatusBar.setStatusBarColor(getWindow(), 0x7F000000);
        }
        phoneAreaWindow.show(getWindow().getDecorView());
        EventHelper.onSimpleEvent(this, "pajk_mobile_login_choose_code_click");
    }

    private void doLogin() {
        String phone = phoneNumberEdit.getText().toString();
        String areaCode = phoneAreaText.getText().toString();

        boolean isValidNum = false;
        // Only +86 and +852 are checked, so any other area text leaves isValidNum false and the
        // number is rejected. For example, +852 with a number failing isValidHongKongNumber shows
        // the invalid-number toast and stops.
        switch (areaCode) {
            case "+86":
                isValidNum = PhoneNumberUtil.isValidMainlandNumber(phone);
                break;
            case "+852":
                isValidNum = PhoneNumberUtil.isValidHongKongNumber(phone);
                break;
        }
        if (!isValidNum) {
            ToastUtil.showRes(getApplicationContext(), R.string.label_invalid_phonenumber);
            return;
        }


        // Agreement acceptance is checked only after the number passes, so an invalid number is
        // reported first.
        if (!agreePrivacyCheck.isChecked()) {
            ToastUtil.showWithDuration(getApplicationContext(), R.string.label_check_privacy_protocol, Toast.LENGTH_SHORT);
            return;
        }

        // The next-step click is uploaded as a manual event with SPM prefix app.log1.next.1 and
        // also logged under LoginSPM.
        ManualEventInfo eventInfo = new ManualEventInfo.Builder()
                .setEventName("pajk_loginpage_yanzhengmaclick")
                .setTime(System.currentTimeMillis())
                .setSpmPrefix("app.log1.next.1")
                .build();
        PajkLogger.info("LoginSPM", " 下一步:" + "app.log1.next.1");
        ManualEventHelper.uploadManualEvent(this, eventInfo);

        // The SMS screen receives the raw phone text and the area code shown. This activity is not
        // finished here.
        startActivity(SMSLoginActivity.createIntent(this, true, phone, areaCode));
    }

    private void setupThirdPartyButtons() {
        // WeiXin
        if (isWeixinInstalled()) {
            // The Weixin button shows whenever the app is installed. The stricter API-support
            // check runs only on click, in loginWithWeixin.
            weixinLoginButton.setVisibility(View.VISIBLE);
            weixinLoginButton.setOnClickListener(v -> {
                trackLoginClick("pajk_loginpage_3rd_other_weixin", "点击微信登陆", "app.log1.weixin.1");
                loginWithWeixin();
            });
        } else {
            weixinLoginButton.setVisibility(View.GONE);
        }
        // QQ
        if (isQqSsoSupported()) {
            // The QQ button needs a Tencent client with SSO support. A failed initTencent leaves
            // tencent null, so the button stays hidden.
            qqLoginButton.setVisibility(View.VISIBLE);
            qqLoginButton.setOnClickListener(v -> {
                trackLoginClick("pajk_loginpage_3rd_other_QQ", "点击qq登陆", "app.log1.qq.1");
                loginWithQq();
            });
        } else {
            qqLoginButton.setVisibility(View.GONE);
        }

        // Weibo
        weiboLoginButton.setWeiboAuthInfo(weiboAuthInfo, weiboAuthResult);
        // The external click listener set below only logs and records the click. The auth result
        // goes to weiboAuthResult, which was given to the button, and onActivityResult forwards
        // activity results to the button.
        weiboLoginButton.setRunningContext(context);
        weiboLoginButton.setExternalOnClickListener(v -> {
            PajkLogger.info("ThirdPartyLogin", "doWeiboAuth");

            trackLoginClick("pajk_loginpage_3rd_other_weibo", "点击微博登陆", "app.log1.weibo.1");

        });

        // Yizhangtong
        yizhangtongLoginButton.setOnClickListener(v -> {
            trackLoginClick("pajk_loginpage_3rd_yizhangtong", "点击一账通登陆", "app.log1.yizhangtong.1");

            // Yizhangtong login opens JKYztLoginActivity directly once the click is tracked.
            startActivity(new Intent(JKLoginActivityNew.this, JKYztLoginActivity.class));
        });
    }

    /**
     * Records each third-party click twice: a Btn_Login_Click event whose 入口 value is the readable
     * label, and a manual event with the given name and SPM prefix, also logged under LoginSPM.
     */
    private void trackLoginClick(String eventName, String eventGroup, String eventSpm) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("入口", eventGroup);
        EventHelper.onEvent(context, "Btn_Login_Click", map);

        ManualEventInfo eventInfo = new ManualEventInfo.Builder()
                .setEventName(eventName)
                .setTime(System.currentTimeMillis())
                .setSpmPrefix(eventSpm)
                .build();
        PajkLogger.info("LoginSPM", " param[0]:" + eventSpm);
        ManualEventHelper.uploadManualEvent(this, eventInfo);
    }

    private void setThirdPartyVisible(boolean v) {
        // Shows or hides the third-party section and the buttons row together.
        if (v) {
            layout3Party.setVisibility(View.VISIBLE);
            allButtonsLayout.setVisibility(View.VISIBLE);
        } else {
            layout3Party.setVisibility(View.GONE);
            allButtonsLayout.setVisibility(View.GONE);
        }
    }

    /* ===================腾讯相关==================== */
    private void initTencent() {
        // Creates the QQ client only once. Any exception or error is swallowed and leaves tencent
        // null, which hides the QQ button and makes loginWithQq do nothing.
        try {
            if (null == tencent) {
                try {
                    tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {

        }
    }

    private boolean isQqSsoSupported() {
        // Needs both a client and SSO support on this device.
        return tencent != null && tencent.isSupportSSOLogin(this);
    }

    public void loginWithQq() {
        PajkLogger.info("JKLoginActivityNew", "doQQAuth");

        // With a still-valid session, the saved access token is used at once with type 4, skipping
        // authorisation.
        if (tencent != null && tencent.isSessionValid()) {
            PajkLogger.info("ThirdPartyLogin", "QQ Session valid！");

            thirdPartyLogin(4,
                    tencent.getAccessToken());

        } else if (tencent != null) {
            PajkLogger.info("ThirdPartyLogin", "QQ Session invalid！Do Auth！");

            // Otherwise asks for authorisation with scope all. Only onComplete continues the
            // login; an error or a cancel is just logged.
            tencent.login(this, "all", new IUiListener() {

                @Override
                public void onComplete(Object response) {
                    try {
                        if (response == null) {
                            ToastUtil.showRes(getApplicationContext(),
                                    R.string.toast_qq_login_failed);
                            return;
                        }
                        // The response must be a non-empty JSONObject with a non-empty
                        // access_token. A missing key makes getString throw and a response of
                        // another type fails the cast; the catch turns both into the same failure
                        // toast.
                        JSONObject jsonResponse = (JSONObject) response;
                        if (jsonResponse.length() == 0) {
                            ToastUtil.showRes(getApplicationContext(),
                                    R.string.toast_qq_login_failed);
                            return;
                        }
                        String accessToken = jsonResponse.getString("access_token");
                        if (TextUtils.isEmpty(accessToken)) {
                            ToastUtil.showRes(getApplicationContext(),
                                    R.string.toast_qq_login_failed);
                            return;
                        }
                        PajkLogger.info("ThirdPartyLogin", "QQ Auth Successfully!");

                        ToastUtil.showRes(getApplicationContext(),
                                R.string.toast_qq_login_success);

                        thirdPartyLogin(
                                4, accessToken);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showRes(getApplicationContext(),
                                R.string.toast_qq_login_failed);
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    PajkLogger.warn("ThirdPartyLogin", "QQ Auth UiError: " + uiError.errorMessage);
                }

                @Override
                public void onCancel() {
                    PajkLogger.warn("ThirdPartyLogin", "QQ Auth cancel！");
                }
            });

        }
    }

    /* ============微信相关================ */
    private void initWeixin() {
        // Creates the Weixin client and registers the app id with it. The client later decides
        // both button visibility and whether an auth request can be sent.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
    }

    private boolean isWeixinApiSupported() {
        // Besides being installed, the Weixin app must report an API level above 0.
        return wxApi != null && wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() > 0;
    }

    private boolean isWeixinInstalled() {
        return wxApi != null && wxApi.isWXAppInstalled();
    }

    private void loginWithWeixin() {
        PajkLogger.info("ThirdPartyLogin", "doWeixinAuth");


        if (!isWeixinApiSupported()) {
            ToastUtil.showRes(getApplicationContext(),
                    R.string.weixin_not_installed);
        } else {

            // Sends an auth request with the userinfo scope and a fixed state string. This method
            // only sends it and does not wait for a reply.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "sns_userlogin";
            wxApi.sendReq(req);

        }
    }

    /* 微博授权相关 */
    private void initWeiboAuth() {
        // Bundles the app key, the redirect URL and the requested scopes. WeiboAuthResult, created
        // next, receives the outcome.
        weiboAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://www.redirect.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        weiboAuthResult = new WeiboAuthResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to the Weibo button's handleActivityResult.
        if (weiboLoginButton != null)
            weiboLoginButton.handleActivityResult(requestCode, resultCode, data);
    }

    // 额外的登录方式登录
    private void thirdPartyLogin(int thirdPartyType, String accountId) {
        // The loading dialog opened here stays up until a final outcome. It is hidden on a failed
        // bind check, in checkBindMobile's null and bind-phone branches, or after
        // doThirdPartyLogin answers.
        showLoadingDialog(getString(R.string.dlg_msg_logining));
        ThirdPartyLoginManager.checkMobileBindRequired(this, thirdPartyType, accountId,
                new JkCallback() {
                    @Override
                    public void onComplete(int responseCode, Object response) {
                        // The response is cast before the code is checked. A null value is handled
                        // later in checkBindMobile.
                        Api_BoolResp resp = (Api_BoolResp) response;
                        handleBindResult(responseCode, accountId, resp);
                    }

                    public void handleBindResult(int responseCode, String accountId, Api_BoolResp response) {
                        // runOnUiThread moves the UI work onto the main thread, whatever thread
                        // the callback arrives on. Code 0 means the bind check succeeded; any
                        // other code shows the message mapped from it.
                        runOnUiThread(() -> {
                            if (responseCode == 0) { // 获取绑定信息成功
                                checkBindMobile(response, thirdPartyType, accountId);
                            } else {
                                PajkLogger.warn("JKLoginActivityNew", "isOpenIdBindMobileRequired failed:" + responseCode);
                                hideLoadingDialog();
                                ToastUtil.showText(getApplicationContext(),
                                        ThirdPartyLoginManager.getLoginErrorMessage(context, responseCode));
                            }
                        });
                    }

                    @Override
                    public boolean onRawResponse(JkResponse rawResponse) {
                        return false;
                    }
                });
    }

    /**
     * Has three outcomes. A null response fails with a toast; value true sends the user to bind a
     * phone first; value false logs in at once with the same type and token.
     */
    public void checkBindMobile(Api_BoolResp response, int thirdPartyType, String accountId) {
        if (response == null) {
            hideLoadingDialog();
            PajkLogger.warn("ThirdPartyLogin", "isOpenIdBindMobileRequired failed response null");
            ToastUtil.showRes(getApplicationContext(), R.string.login_failed);
        } else if (response.value) {
            PajkLogger.info("ThirdPartyLogin", "isOpenIdBindMobileRequired need bind phone");

            hideLoadingDialog();
            ThirdPartyLoginManager.jumpToBindPhone(this, false);
        } else {
            // 第三方无需验证码登录
            ThirdPartyLoginManager.doThirdPartyLogin(thirdPartyType, accountId,
                    new JkCallback() {
                        @Override
                        public void onComplete(int responseCode,
                                               Object response) {
                            Api_USER_LoginResp apiResp = (Api_USER_LoginResp) response;
                            handleLoginResult(responseCode, apiResp);
                        }

                        public void handleLoginResult(int responseCode, Api_USER_LoginResp response) {
                            runOnUiThread(() -> {
                                hideLoadingDialog();

                                // On success the login is recorded with recordYztLogin and the
                                // response is passed on. A failure shows the message mapped from
                                // the code.
                                if (responseCode == 0) {
                                    ThirdPartyLoginManager.recordYztLogin(BSBaseApplication
                                            .getInstance());
                                    onLoginSuccess(response);
                                } else {
                                    PajkLogger.info("ThirdPartyLogin", "doThirdPartyLogin failed: " + responseCode);

                                    ToastUtil
                                            .showText(getApplicationContext(),
                                                    ThirdPartyLoginManager
                                                            .getLoginErrorMessage(context,
                                                                    responseCode));
                                }
                            });
                        }

                        @Override
                        public boolean onRawResponse(JkResponse rawResponse) {
                            return false;
                        }
                    });
        }
    }

    /**
     * A null response ends with a failure toast. Otherwise the whole response is saved as JSON
     * under log_status and key-user-login-info before the token is checked, so a response without
     * a token is stored too.
     */
    public void onLoginSuccess(Api_USER_LoginResp loginResp) {
        if (null == loginResp) {
            PajkLogger.info("ThirdPartyLogin", "doThirdPartyLogin failed response null");
            ToastUtil.showRes(getApplicationContext(), R.string.login_failed);
            return;
        }

        SharedPreferenceUtil.putString(context, "log_status",
                "key-user-login-info", GsonUtil.toJson(loginResp));
        // An empty token counts as failure and shows the message for m_iCode. With a token, the
        // uid goes to traffic statistics and afterLogin gets the inverse of newlyReg, so a newly
        // registered user passes false.
        boolean hasToken = !TextUtils.isEmpty(loginResp.token);
        if (hasToken) {
            //成功状态，才启动全埋点
            PajkTrafficStatus.setUserId(this, loginResp.uid + "");
            afterLogin(!loginResp.newlyReg);
        } else {
            ToastUtil.showText(getApplicationContext(), ApiErrorMessage.getMessage(context, loginResp.m_iCode));
            PajkLogger.info("ThirdPartyLogin", "doThirdPartyLogin failed,token is null ");
        }
    }

    private void afterLogin(boolean isUserLogin) {
        // Navigation happens first, on the calling thread. The analytics work below runs on the
        // thread pool.
        ThirdPartyLoginManager.doLoginJump(this, isUserLogin);
        JKThreadPool.getInstance().execute(() -> {
            SwitchStatus st = null;
            Gson gson = new Gson();
            // The TCAgent event is sent only when the saved switch JSON exists and has grayStatus
            // true.
            String statusStr = SharedPreferenceUtil.getString(this, "others", "enable_keji_tcagent");
            if (!TextUtils.isEmpty(statusStr)) {
                st = gson.fromJson(statusStr, SwitchStatus.class);
            }
            if (null != st && st.grayStatus) {
                try {
                    TCAgent.onEvent(this, "用户登陆", getString(R.string.login_success));
                } catch (Exception | Error error) {
                    st.localStatus = false;
                    st.grayStatus = false;
                    SharedPreferenceUtil.putString(context, "others",
                            "enable_keji_tcagent", gson.toJson(st));
                }
            }
            // userRegisterSuccess is sent on every call, whether or not TCAgent ran.
            EventHelper.onSimpleEvent(context, "userRegisterSuccess");
        });
    }

    /**
     * Turns the Weibo auth bundle into a token. A valid session continues with thirdPartyLogin
     * using type 8; anything else shows a failure toast. An exception or a cancel only shows a
     * toast and logs.
     */
    private class WeiboAuthResult implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken != null && accessToken.isSessionValid()) {
                PajkLogger.info("ThirdPartyLogin", "Weibo Auto successfully!");

                ToastUtil.showRes(getApplicationContext(),
                        R.string.toast_weibo_login_success);
                thirdPartyLogin(8,
                        accessToken.getToken());
            } else
                ToastUtil.showRes(getApplicationContext(),
                        R.string.toast_weibo_login_failed);

        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastUtil.showText(getApplicationContext(), e.getMessage());
            PajkLogger.info("ThirdPartyLogin", "Weibo Auto Exception:" + e.getMessage());

        }

        @Override
        public void onCancel() {
            ToastUtil.showRes(getApplicationContext(), android.R.string.cancel);
            PajkLogger.info("ThirdPartyLogin", "Weibo Auto cancel");

        }

    }


    /**
     * Fills the banner from the first booth whose code is LOGIN_MARKETING_WORDS, using that
     * booth's first showcase for the summary text and the thumbnail, and makes the layout visible.
     * activity must be assigned before accept runs.
     */
    static class MarketingBannerConsumer implements Consumer<RCBoothList> {

        JKLoginActivityNew activity;

        @Override
        public void accept(RCBoothList rcBoothList) throws Exception {
            handleRcBooths(rcBoothList);
        }

        public void handleRcBooths(RCBoothList rsp) throws Exception {
            // A null or empty list only logs. The loop stops at the first matching booth even when
            // it has no usable showcase.
            if (rsp.value != null && rsp.value.size() != 0) {
                for (RCBooth booth : rsp.value) {
                    if ("LOGIN_MARKETING_WORDS".equals(booth.code)) {
                        if (booth.showcases != null && booth.showcases.size() > 0) {
                            RCShowcase showcase = booth.showcases.get(0);
                            if (showcase != null) {
                                activity.rcText.setText(showcase.summary);
                                // The image URL is the small-size thumbnail path built from the
                                // showcase image URL.
                                String url = ImageUtils.getThumbnailFullPath(showcase.imgUrl, ImageUtils.getSmallImageSize());
                                GlideUtil.loadImage(activity.context, activity.rcImage, url, 0);

                                activity.rcLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    }
                }
            } else {
                PajkLogger.warn("JKLoginActivityNew", "request login rc empty");
            }
        }
    }

    static class MarketingBannerErrorConsumer implements Consumer<Throwable> {
        @Override
        public void accept(Throwable throwable) throws Exception {
            onRcError(throwable);
        }

        /**
         * Banner request errors are only logged; the throwable is not inspected.
         */
        public void onRcError(Throwable rsp) throws Exception {
            PajkLogger.warn("JKLoginActivityNew", "request login rc exception");
        }
    }

    /**
     * Handles the reply that carries the Yizhangtong login URL. activity must be set before
     * onComplete runs.
     */
    static class YizhangtongUrlCallback implements JkCallback {

        JKLoginActivityNew activity;

        @Override
        public void onComplete(final int i, final Object o) {
            handleYizhangtongUrl(i, (Api_StringResp) o);
        }

        public void handleYizhangtongUrl(int i, Api_StringResp rsp) {
            activity.runOnUiThread(() -> {
                // Success needs code 0, a non-null response, and a method name equal to
                // userAcquireYizhangLoginUrl, ignoring case. A success with another method name
                // does nothing; a failure toasts the message for code i.
                if (i == 0 && rsp != null) {
                    if (GateWayMethod.userAcquireYizhangLoginUrl.equalsIgnoreCase(rsp.methodname)) {
                        PajkLogger.warn("ThirdPartyLogin", "Jump to yizhangtong login H5");
                        // Jump to H5 Page
                        Intent intent = new Intent(activity.context, YizhangtongLoginActivity.class);
                        // The URL taken from rsp.value is passed to the Yizhangtong login screen
                        // under this extra key.
                        intent.putExtra("com.ixrovo.usercenter.YizhangtongLoginActivity.EXTRA_URL", rsp.value);
                        activity.startActivity(intent);
                    }
                } else {
                    PajkLogger.warn("ThirdPartyLogin", "Acquire Yizhang Register Url failed!");
                    ToastUtil.showText(activity.getApplicationContext(),
                            ApiErrorMessage.getMessage(activity.context, i));
                }
            });
        }

        @Override
        public boolean onRawResponse(JkResponse jkResponse) {
            return false;
        }
    }
}
