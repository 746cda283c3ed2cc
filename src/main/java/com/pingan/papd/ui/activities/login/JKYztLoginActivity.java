/*
 * Runs a third-party password login screen: the two text fields control whether the login button
 * is enabled, a checkbox records privacy consent in the static JKLogoActivity.showRationale flag,
 * and styled phrases in the consent text open the protocol popup and the privacy page. On tap,
 * doLogin checks the input and the consent, encrypts the password through encryptPassword and
 * padForEncryption, and sends the login API request. A reply with a token is saved to
 * MobileApiConfig, and a second call through ThirdPartyLoginManager must then report success
 * before onLoginSuccess stores the model and hands off to StartupManager. Failures of the first
 * call go to handleLoginError, which maps codes to toasts or to phone binding, while failures of
 * the second call send the user back to the default login.
 */
package com.pingan.papd.ui.activities.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.bricksandroid.framework.Components.BSBaseApplication;
import com.ixrovo.goodfit.error.Utility;
import com.ixrovo.goodfit.startup.JKLogoActivity;
import com.ixrovo.goodfit.startup.StartupManager;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.util.ToastUtil;
import com.ixrovo.support.util.DisplayUtil;
import com.ixrovo.support.util.GsonUtil;
import com.ixrovo.support.util.InputMethodUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.activity.BaseActivity;
import com.pingan.common.EventHelper;
import com.pingan.papd.trafficstatus.PajkTrafficStatus;
import com.pingan.papd.ui.activities.login.logic.ThirdPartyLoginManager;
import com.pingan.papd.ui.activities.login.widget.ProtocolWindow;
import com.pingan.papd.utils.ExecuteSchemeUtil;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能介绍: 壹掌通登录界面
 */

public class JKYztLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText userNameEdit;
    private EditText pwdEdit;
    private View rootView;
    private ImageView deleteUserNameImage;
    private ImageView deletePwdImage;
    private ImageView visiblePwdImage;
    /**
     * Whether the password is currently shown as plain text; it starts false to match the masked
     * field, and togglePwdVisible flips it after swapping the transformation.
     */
    private boolean pwdVisible;
    private TextView privacyText;
    private Button loginButton;
    /**
     * Set to this activity in onCreate; the keyboard lambdas cast it back to Activity.
     */
    private Context context;
    private TextView loginProblemView;
    private RelativeLayout logoLayout;
    /**
     * Its checked state is the inverse of the static JKLogoActivity.showRationale flag in both
     * directions: onResume reads the flag and the click listener writes it.
     */
    private CheckBox agreePrivacyCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_yzt_login);
        showBackView();
        setTitle(R.string.login_yizhangtong_pwd);
        setTitleColor(R.color.color_333333);
        setTitleBarColor(com.ixrovo.scan.R.color.white);
        // Must follow setContentView, because initViews looks up every view by id and uses them at
        // once.
        initViews();

        EventHelper.onEvent(context, "pajk_loginpage_3rd_yizhangtong_onload");
        rootView.setFitsSystemWindows(true);
    }

    @Override
    protected void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PajkStatusBar.setTransparentStatusBar(getWindow());
            PajkStatusBar.setStatusBarColor(getWindow(), Color.WHITE);
        }
        // Re-read on every resume, so a consent change made elsewhere through the shared flag
        // shows up here; a false flag means the box is checked.
        agreePrivacyCheck.setChecked(!JKLogoActivity.showRationale);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onBackCallback() {
        EventHelper.onEvent(context, "pajk_loginpage_3rd_yizhangtong_back");
        // Hides the keyboard 20 ms later through the root view's queue, so it runs after
        // super.onBackCallback has already returned.
        rootView.postDelayed(() -> InputMethodUtil.hideSoftInput((Activity)context), 20L);
        super.onBackCallback();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    private void initViews() {
        rootView = findViewById(R.id.rootView);

        userNameEdit = (EditText)findViewById(R.id.user_name_edit);
        pwdEdit = (EditText)findViewById(R.id.pwd_edit);
        deleteUserNameImage = (ImageView) findViewById(R.id.img_delete_user_name);
        deletePwdImage = (ImageView) findViewById(R.id.img_delete_pwd);
        visiblePwdImage = (ImageView) findViewById(R.id.img_visiable_pwd);
        loginButton = (Button) findViewById(R.id.login_btn);
        privacyText = (TextView) findViewById(R.id.txtRC);
        logoLayout = (RelativeLayout) findViewById(R.id.layoutLogo);
        agreePrivacyCheck = (CheckBox) findViewById(R.id.check_agree_privacy);

        loginButton.setOnClickListener(this);
        deletePwdImage.setOnClickListener(this);
        deleteUserNameImage.setOnClickListener(this);
        visiblePwdImage.setOnClickListener(this);

        // Runs after the click has toggled the box, so a box that is now checked stores false and
        // an unchecked box stores true.
        agreePrivacyCheck.setOnClickListener(view -> JKLogoActivity.showRationale = !agreePrivacyCheck.isChecked());
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping empty space on the root view hides the keyboard after a 40 ms delay.
                rootView.postDelayed(() -> InputMethodUtil.hideSoftInput((Activity)context), 40L);
            }
        });

        // The button starts disabled, and only the two watchers below enable it again.
        updateLoginButton(false);
        userNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE rather than GONE keeps the icon's space, so the field layout does not
                // shift as text comes and goes.
                if (editable.length() > 0) {
                    deleteUserNameImage.setVisibility(View.VISIBLE);
                } else {
                    deleteUserNameImage.setVisibility(View.INVISIBLE);
                }
                String pwd = pwdEdit.getText().toString();
                // Login is allowed only when both fields hold at least one character, and a single
                // space counts. Each watcher reads the other field's current text, so the field
                // that changed last decides using both values.
                boolean loginBtnState = editable.length() > 0 && pwd.length() > 0;
                updateLoginButton(loginBtnState);
            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    deletePwdImage.setVisibility(View.VISIBLE);
                } else {
                    deletePwdImage.setVisibility(View.INVISIBLE);
                }
                String username = userNameEdit.getText().toString();
                // Same rule seen from the password side: enabled only when neither field is empty.
                boolean loginBtnState = editable.length() > 0 && username.length() > 0;
                updateLoginButton(loginBtnState);
            }
        });

        loginProblemView = (TextView)findViewById(R.id.btnLoginProblem);
        loginProblemView.setOnClickListener(this);

        // The keyboard request is delayed 100 ms through the field's queue, so it runs after
        // onCreate has finished building the views.
        userNameEdit.postDelayed(() -> InputMethodUtil.showSoftInput(userNameEdit), 100L);

        RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams)logoLayout.getLayoutParams();
        // The logo area takes a fixed share of the screen height, truncated to int; for example,
        // 1920 px / 4.5 = 426.67, which gives 426 px.
        logoParams.height = (int)(DisplayUtil.getScreenHeight(this) / 4.5f);
        logoLayout.setLayoutParams(logoParams);

        // Runs last because it restyles the text already held by privacyText.
        initPrivacyText();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLoginProblem:
                LoginProblemWebViewActivity.openLoginProblem(context);
                break;
            case R.id.login_btn:
                doLogin();
                break;

            case R.id.img_delete_user_name:
                // Clearing the field fires its watcher, which sees length 0, hides this icon and
                // disables the login button.
                userNameEdit.setText("");
                break;

            case R.id.img_delete_pwd:
                pwdEdit.setText("");
                break;

            case R.id.img_visiable_pwd:
                togglePwdVisible();
                break;

            default:
                break;
        }
    }

    /**
     * The enabled state and the background drawable always change together, so the button's look
     * matches whether it accepts taps.
     */
    private void updateLoginButton(boolean enable) {
        if (enable) {
            loginButton.setEnabled(true);
            loginButton.setBackgroundResource(R.drawable.login_btn_enable);
        }else {
            loginButton.setEnabled(false);
            loginButton.setBackgroundResource(R.drawable.login_btn_disable);
        }
    }

    /**
     * When the password is visible, this goes back to dots with the visibility-off icon; otherwise
     * HideReturnsTransformationMethod shows the characters in plain form.
     */
    public void togglePwdVisible() {
        if (pwdVisible) {
            visiblePwdImage.setImageResource(R.drawable.ic_pwd_visibility_off);
            pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }else {
            visiblePwdImage.setImageResource(R.drawable.ic_pwd_visibility);
            pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the transformation changes.
        int selection = pwdEdit.getText().toString().length();
        pwdEdit.setSelection(selection);
        // The flag flips only after the views are updated, so the branch above tests the state
        // being left.
        pwdVisible = !pwdVisible;
    }

    public void showProtocolWindow() {
        ProtocolWindow protocolWindow = new ProtocolWindow(context);
        protocolWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the white status bar when the popup closes, undoing the dim applied
                // before show.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PajkStatusBar.setStatusBarColor(getWindow(), Color.WHITE);
                }
            }
        });
        // dim the status bar while the popup is shown
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PajkStatusBar.setStatusBarColor(getWindow(), 0x7F000000);
        }
        protocolWindow.show(rootView);
    }

    private void doLogin() {
        String userName = userNameEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();
        // Only truly empty fields stop here; whitespace passes. The return only writes a log line,
        // since the button is normally disabled in this case anyway.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
            PajkLogger.log("JKYztLoginActivity", "isYZTLogin error: userName or pwd null ");
            return;
        }

        // Consent is checked after the fields; without it the user gets a short toast, and no
        // loading dialog or request is started.
        if (!agreePrivacyCheck.isChecked()) {
            ToastUtil.showToastWithDuration(getApplicationContext(), R.string.label_check_privacy_protocol, Toast.LENGTH_SHORT);
            return;
        }

        // From here every outcome must close this dialog, and each branch of both response
        // handlers below calls hideLoadingDialog.
        showLoadingDialog(getString(R.string.dlg_msg_logining));

        Map<String, Object> data = new HashMap<>();
        data.put("channel", "3rd_yizhangton");
        EventHelper.onEventWithParams(context, "pajk_loginpage_loginclick", data);

        JkRequest.Builder builder = new JkRequest.Builder();
        // The password goes into the request only in the form returned by encryptPassword.
        builder.setApiName("user.yztPasswordLogin").putParam("appId", "43")
                .putParam("loginName", userName)
                .putParam("loginPwd", encryptPassword(pwd));

        JkRequest request = builder.build();

        ASyncApiRequest.send(request, new JkCallback() {
            @Override
            public void onComplete(int code, Object data) {
                handleResponse(code, (JSONObject) data);
            }

            @Override
            public boolean onRawResponse(JkResponse response) {
                return false;
            }

            public void handleResponse(final int code, final JSONObject result) {

                // A nonzero code, or code 0 with no body, goes to handleLoginError with whatever
                // body arrived, so that handler can still read loginCode from it.
                if (code != 0 || result == null) {
                    handleLoginError(code, result);
                    return;
                }

                final Api_USER_LoginResp model = GsonUtil.fromJson(result, Api_USER_LoginResp.class);


                // If parsing fails, the dialog closes and a log line is written, but the user sees
                // no message.
                if (model == null) {
                    runOnUiThread(() -> hideLoadingDialog());
                    PajkLogger.log("JKYztLoginActivity", "isYZTLogin error: -1");
                    return;
                }

                // A model without a token counts as a failure even when the transport code is 0;
                // the toast text comes from the model's own m_iCode.
                if (TextUtils.isEmpty(model.token)) {
                    runOnUiThread(() -> {
                        hideLoadingDialog();
                        ToastUtil.showToast(getApplicationContext(), ApiErrorMessage.getErrorMessage(context, model.m_iCode));
                    });

                    PajkLogger.log("JKYztLoginActivity", "YIZhangtong failed, token is ，code:" + code);
                    return;
                }

                // The login model is saved before the second call, so it stays stored even when
                // that call fails and the user is sent to the default login.
                MobileApiConfig.GetInstant().saveLoginModel(model);
                // The transport code is always 0 on this path; the value set here is what the
                // model carries when onLoginSuccess serialises it.
                model.m_iCode = code;

                // Second request: the login counts as complete only when it returns code 0, a
                // non-null body and success set to true.
                ThirdPartyLoginManager.recordYztLoginInfo(BSBaseApplication.getContext(), new JkCallback() {
                    @Override
                    public boolean onRawResponse(JkResponse jkResponse) {
                        return false;
                    }

                    @Override
                    public void onComplete(int code, Object data) {
                        handleJumpResponse(code, (JSONObject) data);
                    }

                    public void handleJumpResponse(final int code, final JSONObject result) {
                        // The dialog is hidden before any branch, so every outcome of this second
                        // call closes it.
                        runOnUiThread(() -> hideLoadingDialog());

                        if (code != 0 || result == null) {
                            ToastUtil.showToast(getApplicationContext(), getString(R.string.yzt_error_server));
                            Utility.jumpToLoginDefault(JKYztLoginActivity.this);
                            return;
                        }

                        // optBoolean yields false when the key is missing, so a body without
                        // success is treated as a failure.
                        boolean success = result.optBoolean("success");
                        if (!success) {
                            ToastUtil.showToast(getApplicationContext(), getString(R.string.yzt_error_server));
                            Utility.jumpToLoginDefault(JKYztLoginActivity.this);
                            return;
                        }

                        onLoginSuccess(model);
                    }
                });
            }
        });

    }



    /**
     * Stores the model as JSON in the log_status preferences under key-user-login-info and records
     * the uid as a string. It then starts the post-login flow, passing isOldUser as false for a
     * newly registered user.
     */
    public void onLoginSuccess(Api_USER_LoginResp apiModel) {
        SharedPreferenceUtil.saveString(context, "log_status", "key-user-login-info", GsonUtil.toJson(apiModel));
        PajkLogger.log("JKYztLoginActivity", "isYZTLogin success: " + apiModel.newlyReg);
        PajkTrafficStatus.setUserId(this, "" + apiModel.uid);
        jumpToStartup(!apiModel.newlyReg);
    }

    private void jumpToStartup(boolean isOldUser) {
        PajkLogger.log("JKYztLoginActivity", "doYztLoginJump");
        StartupManager startupManager = new StartupManager(this);
        startupManager.afterLogin(isOldUser);
    }

    /**
     * Every branch hides the loading dialog. Codes are grouped by the outcome they share, and any
     * unlisted code takes its toast text from ApiErrorMessage.
     */
    private void handleLoginError(int code, JSONObject data) {
        PajkLogger.logError("JKYztLoginActivity", "handleLoginError: " + code);
        switch (code) {
            // These three codes show no toast and open phone-number binding instead; a non-empty
            // loginCode from the body is stored in MobileApiConfig before that screen starts.
            case 1003260:
            case 1003254:
            case 1003273:
                runOnUiThread(() -> hideLoadingDialog());
                if (data != null) {
                    String loginCode = data.optString("loginCode");
                    PajkLogger.log("JKYztLoginActivity", "loginCode empty:" + TextUtils.isEmpty(loginCode));
                    if (!TextUtils.isEmpty(loginCode)) {
                        MobileApiConfig.GetInstant().setUserLoginCode(loginCode);
                    }
                }
                startActivity(BindPhoneNumberActivity.createIntent(this, 0, "YIZHANG"));
                break;
            case -380:// 壹掌通账户异常
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    ToastUtil.showToast(getApplicationContext(), R.string.yzt_login_error_message_account_exception);
                });
                break;
            case 1008300:
            case 1003180:
            case 1003170:
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    ToastUtil.showToast(getApplicationContext(), R.string.yzt_login_error_message_server_error);
                });
                break;
            case 1003271:
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    ToastUtil.showToast(getApplicationContext(), R.string.yzt_login_error_message_account_willlock);
                });
                break;
            case 1003272:
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    ToastUtil.showToast(getApplicationContext(), R.string.yzt_login_error_message_many_pwd_error);
                });
                break;
            case 1003010: // 用户名或密码错误
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    ToastUtil.showToast(getApplicationContext(), R.string.yzt_login_error_message_username_pwd_error);
                });
                break;
            default:
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    ToastUtil.showToast(getApplicationContext(), ApiErrorMessage.getErrorMessage(this, code));
                });
                break;
        }
    }

    /**
     * RSA-encrypts the password with a fixed public key and returns it as 256 upper-case hex digits.
     *
     * @param src
     * @return
     */
    public static String encryptPassword(String src) {
        String nBase;
        String eBase;
        nBase = "D275807D2EAD211604D5A5EC42B9EB4F9BD7AE0624A8D1CBAF577CC9656CE5BEC2C31ABC4271C1368447EBC79B62F84117CE87DD00767DF8A3F506C3693843003AC55DA4745C48C70F3045A00CDF6F44A187FFDA5527B4F65CE2519AE11E2AD2907E78AE2B5C8B4F5F0FE680D93D40148893829A9188E4B1F5A74B96DFAFD5F5";
        eBase = "10001";
        BigInteger modulus = new BigInteger(nBase, 16);
        BigInteger exponent = new BigInteger(eBase, 16);
        // The block size is the modulus bit length rounded up to whole bytes by (bits + 7) >> 3,
        // so 8 bits give 1 byte and 9 bits give 2. Text that does not fit makes padForEncryption
        // return null, and this method then returns null too.
        BigInteger padded = padForEncryption(src, (modulus.bitLength() + 7) >> 3);
        if (padded == null) {
            return null;
        }
        // Plain RSA on the padded block: padded raised to the exponent, modulo the modulus.
        BigInteger encrypted = padded.modPow(exponent, modulus);
        if (encrypted != null) {
            String result = encrypted.toString(16).toUpperCase();
            // toString(16) drops leading zeros, so the result is padded on the left; for example,
            // 254 digits get two zeros. A string of 256 digits or more gets none.
            int padSize = 256 - result.length();
            for (int i = 0; i < padSize; i++) {
                result = "0" + result;
            }
            return result;
        }
        return null;
    }

    // PKCS#1 v1.5 type 2 padding of the UTF-8 encoded text into k bytes
    private static BigInteger padForEncryption(String src, int k) {
        // Rejects the text unless the block has room for it plus 11 bytes: the two header bytes,
        // the zero separator and at least eight random bytes.
        if (k < src.length() + 11) {
            return null;
        }

        // The buffer is filled from the end backwards: the encoded text at the tail, then a zero
        // byte, then random non-zero bytes, then 0x02 at index 1 and 0x00 at index 0.
        byte[] buffer = new byte[k];
        int i = k;
        for (int j = src.length() - 1; j >= 0 && i > 0; ) {
            char c = src.charAt(j--);
            // UTF-8 encoding by hand: one byte below 0x80, two below 0x800, three otherwise,
            // written last byte first because i counts down. For example, 'é' (0xE9) becomes 0xC3
            // 0xA9.
            if (c < 0x80) {
                buffer[--i] = (byte) c;
            } else if ((c > 0x7F) && (c < 0x800)) {
                buffer[--i] = (byte) (0x80 | (c & 0x3F));
                buffer[--i] = (byte) (0xC0 | (c >> 6));
            } else {
                buffer[--i] = (byte) (0x80 | (c & 0x3F));
                buffer[--i] = (byte) (0x80 | ((c >> 6) & 0x3F));
                buffer[--i] = (byte) (0xE0 | (c >> 12));
            }
        }
        buffer[--i] = 0;
        SecureRandom random = new SecureRandom();
        byte[] rand = new byte[i];
        // Each padding byte is drawn again until it is non-zero, because a zero would mark the end
        // of the padding. The loop stops at i == 2, leaving the two header slots.
        while (i > 2) {
            rand[0] = 0;
            while (rand[0] == 0) {
                random.nextBytes(rand);
            }
            buffer[--i] = rand[0];
        }
        buffer[--i] = 2;
        buffer[--i] = 0;
        // The leading 0x00 keeps the BigInteger positive and below the modulus. Example with "ab":
        // byte k-1 is 'b', k-2 is 'a', k-3 is 0, bytes 2 to k-4 are random, byte 1 is 0x02 and
        // byte 0 is 0x00.
        return new BigInteger(buffer);
    }

    /**
     * Turns two phrases in privacyText's existing text into orange links with no underline: the
     * privacy_label3 phrase opens the protocol popup and the privacy_label4 phrase opens the
     * privacy page.
     */
    private void initPrivacyText() {
        String privacyString = privacyText.getText().toString();
        SpannableStringBuilder privacyBuilder = new SpannableStringBuilder(privacyString);
        ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(Color.RED);

        // indexOf returns -1 when the phrase is missing, and that link is then skipped.
        int start = privacyString.indexOf(getString(R.string.privacy_label3));
        if (start >= 0 && start < privacyString.length()) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xFFFF6602);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    // Posting to the main looper runs the popup after the current touch event has
                    // been handled.
                    new Handler(Looper.getMainLooper()).post(() -> showProtocolWindow());
                }
            };
            // The span covers exactly 4 characters from the match start, whatever the label's
            // length.
            privacyBuilder.setSpan(foregroundColorSpan3, start, start + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyBuilder.setSpan(clickableSpan, start, start + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int start2 = privacyString.indexOf(getString(R.string.privacy_label4));
        if (start2 >= 0 && start2 < privacyString.length()) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xFFFF6602);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    new Handler(Looper.getMainLooper()).post(() -> openPrivacyProtocol());
                }
            };
            // The span covers exactly 6 characters from the match start, whatever the label's
            // length.
            privacyBuilder.setSpan(foregroundColorSpan3, start2, start2 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyBuilder.setSpan(clickableSpan, start2, start2 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod lets the ClickableSpans receive taps; the transparent highlight hides
        // the press colour on a link.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setHighlightColor(Color.TRANSPARENT);
        privacyText.setText(privacyBuilder);
    }

    private void openPrivacyProtocol() {
        EventHelper.onEvent(this, "pajk_member_service_agreement_one_click");
        // The page address comes from the environment config entry PrivacyProtocolURL.
        String mUrl = EnvWrapper.getEnvValue("PrivacyProtocolURL");
        ExecuteSchemeUtil.gotoProtocolPage(this, mUrl, true);
    }
}
