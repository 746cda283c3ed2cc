/*
 * Manual SMS-code entry screen of the login flow. onCreateView first runs the base method to bind
 * the host activity, then inflates the layout, and initViews picks one of two info layouts from
 * the activity's flags and routes most clicks to onClick. Typing toggles the login button, and a
 * throttled login tap goes through loginWithSmsCode to the activity. The activity pushes state
 * back through the overridden callbacks: the resend countdown, the resend state and account
 * restriction. The keyboard is shown after a delay on creation and when the screen is unhidden,
 * and hidden when switching to voice input or destroying the view.
 */
package com.pingan.papd.ui.activities.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.androidtools.NoDoubleClickListener;
import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.InputMethodUtil;
import com.ixrovo.widgetutil.CircleImageView;
import com.valrato.permission.PermissionDataTracert;
import com.valrato.permission.PermissionWrapper;
import com.pingan.common.EventHelper;
import com.pingan.papd.ui.activities.login.LoginProblemWebViewActivity;
import com.pingan.papd.utils.ExecuteSchemeUtil;

import java.util.Map;

public class SMSManualLoginFragment extends SMSLoginBaseFragment implements View.OnClickListener {

    private View rootView;

    private ImageView backIcon;
    private LinearLayout newInfoLayout;
    private LinearLayout oldInfoLayout;
    private TextView newPhoneText, oldPhoneText;
    private CircleImageView userAvatar;
    private EditText smsCodeEdit;
    /**
     * Clears the SMS code field; it is visible only while that field has text.
     */
    private ImageView deletePhoneBtn;
    /**
     * resendText is both the resend button and the countdown label.
     */
    private TextView resendText, voiceInputBtn;
    private TextView noReceiveBtn;
    private Button loginBtn;
    private TextView switchAccountBtn;
    private TextView switchVoiceBtn;
    private TextView loginProblemBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must run first: it sets loginActivity, which isOldAccount, getFormattedPhone and the
        // other helpers read inside initViews.
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_sms_manual_login, null);
        initViews(rootView);

        EventHelper.onEvent(getContext(), "pajk_loginpage_mannul_input_onload");

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        InputMethodUtil.hideSoftInput(smsCodeEdit);
        backIcon.requestFocus();
    }

    private void initViews(View rootView) {
        // This id comes from the com.ixrovo.scan R class; onClick must match the same constant.
        backIcon = rootView.findViewById(com.ixrovo.scan.R.id.title_back_icon);

        switchAccountBtn = rootView.findViewById(R.id.btnSwitchAccount);
        newInfoLayout = rootView.findViewById(R.id.layoutNewInfo);
        newPhoneText = rootView.findViewById(R.id.txtNewPhoneNum);
        oldInfoLayout = rootView.findViewById(R.id.layoutOldInfo);
        userAvatar = rootView.findViewById(R.id.imgUser);
        oldPhoneText = rootView.findViewById(R.id.txtOldPhoneNum);
        smsCodeEdit = rootView.findViewById(R.id.sms_code_edit);
        deletePhoneBtn = rootView.findViewById(R.id.btn_delete_phone_num);
        resendText = rootView.findViewById(R.id.txtSMSStatus);
        voiceInputBtn = rootView.findViewById(R.id.btnVoiceInput);
        noReceiveBtn = rootView.findViewById(R.id.btnNoReceive);
        loginBtn = rootView.findViewById(R.id.login_btn);
        switchVoiceBtn = rootView.findViewById(R.id.btnSwitchVoicePwd);
        loginProblemBtn = rootView.findViewById(R.id.btnLoginProblem);

        // isOldAccount returns the activity's isNewUser flag. When it is true, the screen shows
        // the phone-only layout and hides switching; otherwise it shows the avatar layout with
        // voice and account switches.
        if(isOldAccount()) {
            oldInfoLayout.setVisibility(View.GONE);
            switchVoiceBtn.setVisibility(View.GONE);
            switchAccountBtn.setVisibility(View.GONE);

            newPhoneText.setText(getFormattedPhone());
            // The phone-only block appears only once the activity's isDynamicCodeReady is true;
            // onResendStateChanged can reveal it later.
            if(shouldShowNewInfo()) {
                newInfoLayout.setVisibility(View.VISIBLE);
            } else {
                newInfoLayout.setVisibility(View.GONE);
            }
        } else {
            newInfoLayout.setVisibility(View.GONE);
            oldInfoLayout.setVisibility(View.VISIBLE);
            switchVoiceBtn.setVisibility(View.VISIBLE);
            switchAccountBtn.setVisibility(View.VISIBLE);

            oldPhoneText.setText(getFormattedPhone());
            // getDimension returns a float in pixels, so a size of 180 px gives "180.0x180.0" for
            // the thumbnail request.
            String headSize = getResources().getDimension(R.dimen.login_head_size) + "x" + getResources().getDimension(R.dimen.login_head_size);
            String fullPath = ImageUtils.getThumbnailFullPath(getAvatarUrl(), headSize);
            ImageLoaderUtil.loadImage(context,userAvatar, fullPath, R.drawable.default_user_icon_mine);
        }

        backIcon.setOnClickListener(this);
        switchAccountBtn.setOnClickListener(this);
        voiceInputBtn.setOnClickListener(this);
        deletePhoneBtn.setOnClickListener(this);
        resendText.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        // A view keeps one click listener, so this replaces the one set just above and login taps
        // never reach onClick. Taps are throttled with an argument of 1000 and submitted with
        // isManualInput true.
        loginBtn.setOnClickListener(new NoDoubleClickListener(1000) {
            @Override
            public void onNoDoubleClick(View v) {
                loginWithSmsCode(smsCodeEdit.getText().toString(), true);
            }
        });
        switchVoiceBtn.setOnClickListener(this);
        // INVISIBLE keeps the button's space in the layout. It is shown unless the area code is
        // +852, and it is hidden when no activity is attached.
        noReceiveBtn.setVisibility(isNotHongKongRegion() ? View.VISIBLE : View.INVISIBLE);
        noReceiveBtn.setOnClickListener(this);
        // The button starts disabled until something is typed.
        updateLoginButton(false);

        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any non-empty text enables login; the six-digit rule is checked only on submit,
                // so "123" enables the button but is rejected with verify_code_error.
                updateLoginButton(s.length() > 0);
            }
        });
        loginProblemBtn.setOnClickListener(this);

        // Posted with a delay through the base handler so it runs after onCreateView returns and
        // the field is attached.
        handler.postDelayed(() -> InputMethodUtil.showSoftInput(smsCodeEdit), 100);
    }

    public void onSmsInputChanged(boolean hasInput) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The keyboard is reshown only when the screen becomes visible; hiding does nothing here.
        if(!hidden) {
            handler.postDelayed(()-> InputMethodUtil.showSoftInput(smsCodeEdit), 100);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.ixrovo.scan.R.id.title_back_icon:
                popOrFinish();
                break;
            case R.id.btnSwitchAccount:
                ExecuteSchemeUtil.gotoLogin(context, true, false);
                break;
            case R.id.txtSMSStatus:
                // The activity performs the resend request; this case then uploads the resend
                // click event.
                loginActivity.requestVerifyCode();
                ManualEventInfo manualEventInfo = new ManualEventInfo.Builder()
                        .setEventName("pajk_loginpage_resendclick")
                        .setTime(System.currentTimeMillis())
                        .setSpmPrefix("app.log2.resend.1")
                        .build();
                PajkLogger.debug("LoginSPM"," 重新获取验证码:"+"app.log2.resend.1");
                ManualEventHelper.uploadManualEvent(context,manualEventInfo);
                break;
            case R.id.btnVoiceInput:
                // Permission is checked before requesting it so the tracer records "1" if already
                // granted, "2" if not.
                boolean hasPermission = PermissionWrapper.hasRecordAudioPermission(context);
                Map<String, Object> map = PermissionDataTracert.createTracertMap("recordaudio", "voicelogin", "switchvoiceinput");
                if(hasPermission) {
                    map.put("permissionstatus", "1");
                } else {
                    map.put("permissionstatus", "2");
                }
                EventHelper.onEvent(context,"pajk_syspermion_status",map);

                ManualEventInfo voiceEvent = new ManualEventInfo.Builder()
                        .setEventName("pajk_loginpage_switch_voice_click")
                        .setTime(System.currentTimeMillis())
                        .setSpmPrefix("app.log2.voice.1")
                        .build();
                PajkLogger.debug("LoginSPM"," 切换到语音输入:"+"app.log2.voice.1");
                ManualEventHelper.uploadManualEvent(context,voiceEvent);
                // The keyboard is hidden and focus moved to the tapped view before the permission
                // flow starts.
                InputMethodUtil.hideSoftInput(smsCodeEdit);
                view.requestFocus();
                PermissionWrapper.runWithRecordAudioPermission(context, () -> {
                    // The permit event is logged only if permission was missing at tap time; the
                    // switch to voice login runs in either case once the wrapper calls back.
                    if(!hasPermission) {
                        Map<String, Object> map1 = PermissionDataTracert.createTracertMap("recordaudio", "voicelogin", "switchvoiceinput");
                        EventHelper.onEvent(context,"pajk_syspermion_permit",map1);
                    }
                    loginActivity.showVoiceLogin(false);
                });
                break;
            case R.id.btnNoReceive:
                // Asks the activity to send an upstream SMS; this button is visible only outside
                // +852.
                loginActivity.sendUpSmsForLogin();
                ManualEventInfo noReceiveEvent = new ManualEventInfo.Builder()
                        .setEventName("pajk_loginpage_sendsms")
                        .setTime(System.currentTimeMillis())
                        .setSpmPrefix("app.log2.sendsms.1")
                        .build();
                PajkLogger.debug("LoginSPM"," 获取不到验证码:"+"app.log2.sendsms.1");
                ManualEventHelper.uploadManualEvent(context,noReceiveEvent);
                break;
            case R.id.btnSwitchVoicePwd:
                // Opens voice login through the scheme utility, unlike btnVoiceInput, which
                // switches fragments inside the same activity.
                ExecuteSchemeUtil.openVoiceLogin(context, "switchvoicelogin");
                break;
            case R.id.btn_delete_phone_num:
                // Clearing triggers afterTextChanged with length 0, which disables login and hides
                // this button again.
                smsCodeEdit.setText("");
                break;
            case R.id.btnLoginProblem:
                LoginProblemWebViewActivity.openLoginProblem(context);
                break;
            default:
                break;
        }
    }

    /**
     * One switch keeps the enabled state, the background and the clear button in step.
     */
    private void updateLoginButton(boolean validInput) {
        if(validInput) {
            loginBtn.setEnabled(true);
            loginBtn.setBackgroundResource(R.drawable.login_btn_enable);
            deletePhoneBtn.setVisibility(View.VISIBLE);
        } else {
            loginBtn.setEnabled(false);
            loginBtn.setBackgroundResource(R.drawable.login_btn_disable);
            deletePhoneBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResendCountdown(int second) {
        // For second = 59 the label reads "59" followed by the resend_dynamic_code_after text,
        // gray and disabled. At 0 or below it becomes the orange, tappable resend action.
        if(second > 0) {
            resendText.setEnabled(false);
            // getResString returns "" when detached, leaving only the number.
            resendText.setText(String.format("%d%s", second, getResString(R.string.resend_dynamic_code_after)));
            resendText.setTextColor(getResColor(R.color.login_color_gray));
            resendText.setBackgroundResource(R.drawable.btn_sms_bg);
        } else {
            resendText.setEnabled(true);
            resendText.setText(R.string.resend_dynamic_code);
            resendText.setTextColor(getResColor(R.color.login_color_orange));
            resendText.setBackgroundResource(R.drawable.btn_sms_bg_renew);
        }

    }

    @Override
    public void onResendStateChanged(boolean valid) {
        // A valid state with isNewUser swaps to the phone-only layout; a valid state otherwise
        // changes nothing. An invalid state restores the tappable orange resend text but keeps the
        // current background, unlike onResendCountdown.
        if(valid && loginActivity.isNewUser) {
            newInfoLayout.setVisibility(View.VISIBLE);
            oldInfoLayout.setVisibility(View.GONE);
        } else if(!valid) {
            resendText.setEnabled(true);
            resendText.setText(R.string.resend_dynamic_code);
            resendText.setTextColor(getResColor(R.color.login_color_orange));
        }
    }

    @Override
    public void setAccountRestricted(boolean restricted) {
        // A restricted account (-380) cannot log in: the login button stays off until a new code.
        if (restricted && loginBtn != null) {
            // Passing false does nothing here; the button comes back on only through
            // afterTextChanged when the text changes, and the null check covers calls made before
            // the views exist.
            updateLoginButton(false);
        }
    }
}
