/*
 * Runs the phone-number login screen. It pre-fills the last number stored under login_phone and
 * keeps the login button enabled only while the entry has five or more characters. On a tap it
 * checks the network, the number's format for the chosen area code and the agreement checkbox
 * before opening VerifyCodeActivity. The area code text in phoneAreaText is shared state: it picks
 * the length filter on phoneNumberEdit and the validator used on submit, and it is passed on to
 * the next screen. On API 23 and above the hand-off can wait for a READ_SMS permission request,
 * which resumes in onRequestPermissionsResult.
 */
package com.ixrovo.goodfit.usercenter.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.advertmodule.util.UserAgentUtil;
import com.ixrovo.goodfit.usercenter.base.UserCenterBaseActivity;
import com.ixrovo.goodfit.usercenter.utils.ButtonUtil;
import com.ixrovo.goodfit.usercenter.utils.SystemUtil;
import com.ixrovo.iwear.AgreementActivity;
import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.util.ToastUtil;
import com.ixrovo.support.util.NetworkUtil;
import com.ixrovo.support.util.PhoneNumberUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.valrato.permission.PermissionWrapper;
import com.pingan.papd.ui.activities.login.widget.PhoneAreaPopupWindow;

/**
 * 登录主页
 *
 */
public class GDLoginActivity extends UserCenterBaseActivity {
    /**
     * Full-screen container; a tap on it only hides the keyboard.
     */
    private RelativeLayout rootView;

    /**
     * Package-private, like loginButton and phoneAreaText, so PhoneCheckCallback in the same
     * package can read the number and re-enable the button.
     */
    EditText phoneNumberEdit;

    private LinearLayout phoneLayout;

    Button loginButton;

    /**
     * The selected area code, set to +86 or +852 by initData or the area popup and compared as a
     * plain string in checkPhoneAndAgreement.
     */
    TextView phoneAreaText;

    private CheckBox agreeCheckBox;

    /**
     * Shown for two seconds when login is tried without the agreement box checked.
     */
    private Button privacyTipButton;

    private TextView protocolText;

    /**
     * Read from the extra_show_old_phone extra in initView; false when the extra is absent.
     */
    private boolean showOldPhone;

    @Override
    protected void onResume() {
        super.onResume();
        initUserAgent(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (phoneNumberEdit != null) {
            SystemUtil.hideKeyboard(phoneNumberEdit);
        }
    }

    /**
     * Creates a WebView only to read the platform's default user-agent string, then stores it
     * through UserAgentUtil. A non-empty stored value skips the WebView entirely, so the cost is
     * paid once.
     */
    public void initUserAgent(final Context context) {
        if (!TextUtils.isEmpty(UserAgentUtil.getUserAgent(context))) {
            return;
        }
        WebView mWebView = new WebView(context);
        WebSettings settings = mWebView.getSettings();
        String ua = settings.getUserAgentString();
        UserAgentUtil.saveUserAgent(context, ua);
        PajkLogger.log("GDLoginActivity", "save ua : " + ua);
    }

    @Override
    protected void initData() {
        initProtocolText();

        String phoneCache = SharedPreferenceUtil.getString(this, "default_settings", "login_phone");
        //是否显示之前登录的手机号
        if(!TextUtils.isEmpty(phoneCache)){
            // The area code and length cap follow the cached number's region: 11 characters for
            // +86 and 8 for +852. A number matching neither leaves the field empty and the
            // layout's area text as it was.
            if (PhoneNumberUtil.isMainlandNumber(phoneCache)) {
                phoneAreaText.setText("+86");
                phoneNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                phoneNumberEdit.setText(phoneCache);
                // Puts the cursor after the restored digits so typing continues at the end.
                phoneNumberEdit.setSelection(phoneCache.length());

            } else if (PhoneNumberUtil.isHongKongNumber(phoneCache)) {
                phoneAreaText.setText("+852");
                phoneNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                phoneNumberEdit.setText(phoneCache);
                phoneNumberEdit.setSelection(phoneCache.length());
            }
        }

        //延时打开键盘
        new Handler().postDelayed(() -> {
            // Opens the keyboard 500 ms after initData rather than immediately, checking the field
            // for null first.
            if (phoneNumberEdit != null) {
                SystemUtil.showKeyboard(phoneNumberEdit);
            }
        }, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gdlogin;
    }

    @Override
    protected void initView() {
        // Read before any view is bound.
        showOldPhone = getIntent().getBooleanExtra("extra_show_old_phone", false);

        rootView = (RelativeLayout) findViewById(R.id.rootView);
        phoneNumberEdit = (EditText) findViewById(R.id.phone_number_edit);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        loginButton = (Button) findViewById(R.id.btn_login);
        phoneAreaText = (TextView) findViewById(R.id.tv_phone_area);
        agreeCheckBox = (CheckBox) findViewById(R.id.check_agree_privacy);
        privacyTipButton = (Button) findViewById(R.id.btn_privacy_tip);
        protocolText = (TextView) findViewById(R.id.txtRC);

        rootView.setOnClickListener(this);
        phoneAreaText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Starts disabled; the text watcher turns it on once the entry is long enough.
        loginButton.setEnabled(false);

        phoneNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // For example, typing the fifth digit of 13800 makes count 5 and enables the
                // button, and deleting back to four characters disables it again.
                int count = s.toString().length();
                // This is a length gate only: 5 or more characters enables the button. Real format
                // checks happen in checkPhoneAndAgreement() when the button is pressed.
                loginButton.setEnabled(count > 4);
            }
        });

        // Toggling the agreement box hides the keyboard, whichever state it moves to.
        agreeCheckBox.setOnCheckedChangeListener((button, b) -> {
            if (phoneNumberEdit != null) {
                SystemUtil.hideKeyboard(phoneNumberEdit);
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rootView:
                if (phoneNumberEdit != null) {
                    SystemUtil.hideKeyboard(phoneNumberEdit);
                }
                break;
            case R.id.tv_phone_area:
                if (phoneNumberEdit != null) {
                    SystemUtil.hideKeyboard(phoneNumberEdit);
                }
                showPhoneAreaWindow();
                break;
            case R.id.btn_login:
                // A quick repeat tap on the login button is dropped before any check runs.
                if (ButtonUtil.isFastClick(v.getId())) {
                    return;
                }
                // Without a network the flow stops here with a toast, before the keyboard is
                // hidden.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.showToast(getApplicationContext(), com.ixrovo.scan.R.string.network_unavailable);
                    return;
                }
                if (phoneNumberEdit != null) {
                    SystemUtil.hideKeyboard(phoneNumberEdit);
                }

                // Network and keyboard are handled first. The number and agreement checks follow
                // in checkPhoneAndAgreement().
                checkPhoneAndAgreement();
                break;
            default:
                break;
        }
    }

    /**
     * Rewrites protocolText in place. It reads the layout's text, finds the first 「用户协议」 and
     * 「隐私政策」, and attaches a colour span and a click span over each. For example, in
     * 同意「用户协议」和「隐私政策」 the first title starts at index 2 and is six characters long, so its spans
     * cover 2 to 8. A title that is absent gives -1 and is skipped.
     */
    private void initProtocolText() {
        String protocolStr = protocolText.getText().toString();

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(protocolStr);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);

        int indexOfUA = protocolStr.indexOf("「用户协议」");
        int indexOfPS = protocolStr.indexOf("「隐私政策」");

        if (indexOfUA >= 0 && indexOfUA < protocolStr.length()) {
            ClickableSpan uaClickSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Draws the link in the protocol_text colour without the default underline.
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.protocol_text));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(final View view) {
                    // The click is posted to the main looper and then passed through
                    // ButtonUtil.isFastClick with the view's id. Both spans live in the same
                    // TextView, so both links pass the same id.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (ButtonUtil.isFastClick(view.getId())) {
                            return;
                        }
                        Intent intent = new Intent(GDLoginActivity.this, AgreementActivity.class);
                        intent.putExtra("name", "agreement");
                        startActivity(intent);
                    });
                }
            };
            spannableStringBuilder.setSpan(foregroundColorSpan, indexOfUA, indexOfUA + "「用户协议」".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(uaClickSpan, indexOfUA, indexOfUA + "「用户协议」".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (indexOfPS >= 0 && indexOfPS < protocolStr.length()) {
            ClickableSpan psClickSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.protocol_text));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(final View view) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (ButtonUtil.isFastClick(view.getId())) {
                            return;
                        }
                        Intent intent = new Intent(GDLoginActivity.this, AgreementActivity.class);
                        intent.putExtra("name", "use");
                        startActivity(intent);
                    });
                }
            };
            spannableStringBuilder.setSpan(foregroundColorSpan, indexOfPS, indexOfPS + "「隐私政策」".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(psClickSpan, indexOfPS, indexOfPS + "「隐私政策」".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // LinkMovementMethod routes touches to the ClickableSpans; without it the spans are drawn
        // but never fire.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        // 去掉点击时的背景颜色
        protocolText.setHighlightColor(Color.parseColor("#00000000"));
        // Setting the builder last replaces the plain layout text with the styled one.
        protocolText.setText(spannableStringBuilder);
    }

    /**
     * Validates in a fixed order: the number's format for the shown area code, then the agreement
     * box, and only then the SMS permission step. Each failure stops the flow with its own
     * feedback.
     */
    private void checkPhoneAndAgreement() {
        String phoneNumberStr = phoneNumberEdit.getText().toString();

        boolean valid = false;
        String phoneAreaStr = phoneAreaText.getText().toString();
        // Any area text other than +86 or +852 leaves valid false, so the number is rejected
        // whatever it is.
        switch(phoneAreaStr) {
            case "+86":
                valid = PhoneNumberUtil.isMainlandNumber(phoneNumberStr);
                break;

            case "+852":
                valid = PhoneNumberUtil.isHongKongNumber(phoneNumberStr);
                break;

            default:
                break;
        }

        if (!valid) {
            ToastUtil.showToast(getApplicationContext(), R.string.plz_input_correct_num);
            return;
        }

        if (!agreeCheckBox.isChecked()) {
            // The tip is hidden again after 2000 ms; each repeated tap posts another hide
            // callback.
            privacyTipButton.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (privacyTipButton != null) {
                        privacyTipButton.setVisibility(View.GONE);
                    }
                }
            }, 2000);
            return;
        }

        startVerifyCode();
    }

    /**
     * On API 23 and above, or on a preview build whose codename is MNC, a missing READ_SMS
     * permission is requested with code 4097. The hand-off is then left to
     * onRequestPermissionsResult. Otherwise VerifyCodeActivity starts at once with the raw number
     * and area code text.
     */
    private void startVerifyCode() {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= 23 || "MNC".equals(Build.VERSION.CODENAME)) {
            if (!PermissionWrapper.hasReadSmsPermission(this)) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_SMS
                }, 4097);
                hasPermission = false;
            }
        }
        if (hasPermission) {
            VerifyCodeActivity.start(this,  phoneNumberEdit.getText().toString(), phoneAreaText.getText().toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result for request 4097 continues to VerifyCodeActivity whether or not READ_SMS was
        // granted, so a denial does not block login.
        if (requestCode == 4097) {
            VerifyCodeActivity.start(this,  phoneNumberEdit.getText().toString(), phoneAreaText.getText().toString());
        }
    }

    //选择手机区号
    public void showPhoneAreaWindow() {
        PhoneAreaPopupWindow window = new PhoneAreaPopupWindow(this);

        window.setOnDismissListener(() -> {
            if (Build.VERSION.SDK_INT >= 23) {
                // Colour 0 is fully transparent, which undoes the dimming applied before the popup
                // is shown.
                PajkStatusBar.setStatusBarColor(getWindow(), 0);
            }
        });

        window.setOnAreaClickListener(new PhoneAreaPopupWindow.OnClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onAreaSelected(int index, String text) {
                // Picking the code already shown does nothing; a new code swaps the length cap to
                // 11 for +86 or 8 for +852. The filter limits later edits only, and the full text
                // is still validated on submit.
                if (!text.equals(phoneAreaText.getText().toString())) {
                    phoneAreaText.setText(text);
                    if("+86".equals(text)) {
                        phoneNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    } else if ("+852".equals(text)) {
                        phoneNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                    }
                }
            }
        });

        if (Build.VERSION.SDK_INT >= 23) {
            // 弹窗显示时状态栏半透明变暗
            int mask = 0x7F000000;
            PajkStatusBar.setStatusBarColor(getWindow(), mask);
        }

        // Anchored on this window's decor view.
        window.show(getWindow().getDecorView());
    }
}
