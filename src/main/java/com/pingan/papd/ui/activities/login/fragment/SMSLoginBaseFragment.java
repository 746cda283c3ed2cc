/*
 * Shared base for the SMS-login screens hosted by SMSLoginActivity: onCreateView caches the host
 * activity, and the helpers read phone, avatar and account flags from it, falling back to fixed
 * values when no such activity is attached. The empty hooks are meant for subclasses to override.
 * loginWithSmsCode logs analytics events, checks the typed code and only then hands it to the
 * activity. goBack and popOrFinish decide between popping the back stack, switching between the
 * manual and voice fragments, and finishing the activity.
 */
package com.pingan.papd.ui.activities.login.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.util.ToastUtil;
import com.ixrovo.support.util.PhoneNumberUtil;
import com.pingan.common.EventHelper;
import com.pingan.papd.ui.activities.login.SMSLoginActivity;
import com.pingan.papd.ui.fragments.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class SMSLoginBaseFragment extends BaseFragment {

    /**
     * Set in onCreateView; null when the host is not an SMSLoginActivity, and each helper below
     * then returns its fallback value.
     */
    protected SMSLoginActivity loginActivity;

    /**
     * Empty hooks like this one and the two below do nothing here; subclasses override only the
     * ones they react to.
     */
    public void onLoginRequestFinished(boolean success) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PajkLogger.debug("SMSLoginBaseFragment", "Fragment onCreateView");
        FragmentActivity act = getActivity();
        // instanceof is also false for a null activity, so a detached fragment leaves this field
        // null.
        if(act instanceof SMSLoginActivity) {
            loginActivity = (SMSLoginActivity) act;
        } else {
            loginActivity = null;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    public void onResendCountdown(int second) {

    }


    public void onResendStateChanged(boolean valid) {

    }


    /** The gateway refused the account (-380); screens that can log in show it. */
    public void setAccountRestricted(boolean restricted) {

    }

    @Override
    public void onDestroy() {
        PajkLogger.debug("SMSLoginBaseFragment", "Fragment onDestroy");
        // Tasks that subclasses post, such as the delayed keyboard display, go through this
        // handler, so it is marked invalid as the fragment is destroyed.
        handler.setValid(false);
        super.onDestroy();
    }


    /**
     * Returns "" instead of calling getResources on a detached fragment.
     */
    protected String getResString(int id) {
        if(isAdded()) {
            return getResources().getString(id);
        }
        PajkLogger.warn("SMSLoginBaseFragment", "Fragment is not attach! Do not get string");
        return "";
    }

    /**
     * Falls back to black for the same detached case.
     */
    protected int getResColor(int id) {
        if(isAdded()) {
            return getResources().getColor(id);
        }
        PajkLogger.warn("SMSLoginBaseFragment", "Fragment is not attach! Do not get color");
        return Color.BLACK;
    }

    protected void popOrFinish() {
        // Exactly one entry is popped; zero or several entries finish the whole activity instead.
        if(getFragmentManager().getBackStackEntryCount() == 1) {
            getFragmentManager().popBackStack();
        } else {
            finishLoginActivity();
        }
    }

    protected void finishLoginActivity() {
        // The isFinishing check avoids calling finish on an activity already closing.
        if(loginActivity != null && !loginActivity.isFinishing()) {
            loginActivity.finish();
        }
    }

    public void goBack() {
        // With one back-stack entry it pops; otherwise the manual screen swaps to voice and the
        // voice screen to manual, and any other subclass does nothing.
        if(getFragmentManager().getBackStackEntryCount() == 1) {
            getFragmentManager().popBackStack();
        } else if(this instanceof SMSManualLoginFragment) {
            if(loginActivity != null) {
                loginActivity.showVoiceLogin(false);
            }
        } else if(this instanceof SMSVoiceLoginFragment) {
            if(loginActivity != null) {
                loginActivity.showManualLogin(false);
            }
        }
    }


    protected boolean isNotHongKongRegion() {
        if(loginActivity != null) {
            // Also false when no activity is attached, so that case hides region-only options.
            return !loginActivity.phoneAreaNumber.equals("+852");
        }
        return false;
    }

    protected String getFormattedPhone() {
        if(loginActivity != null) {
            return PhoneNumberUtil.formatPhoneNumber(loginActivity.phoneAreaNumber + loginActivity.phoneNumber, true, true);
        }
        return "";
    }

    protected String getAvatarUrl() {
        if(loginActivity != null) {
            return loginActivity.lastUserInfo;
        }
        return "";
    }

    /**
     * Returns the activity's isNewUser flag; with no activity it returns true, which selects the
     * new-info layout in the manual screen.
     */
    protected boolean isOldAccount() {
        if(loginActivity != null) {
            return loginActivity.isNewUser;
        }
        return true;
    }

    protected boolean shouldShowNewInfo() {
        if(loginActivity != null) {
            return loginActivity.isDynamicCodeReady;
        }
        return false;
    }

    protected void loginWithSmsCode(String code, boolean isManualInput) {

        // Both analytics events are sent before any validation, so rejected taps are counted too.
        Map<String, Object> params = new HashMap<>();
        params.put("入口","一键登录");
        EventHelper.onEvent(context, "Btn_Login_Click",params);
        ManualEventInfo manualEventInfo = new ManualEventInfo.Builder()
                .setEventName("pajk_loginpage_loginclick")
                .setTime(System.currentTimeMillis())
                .setSpmPrefix("app.log2.next.1")
                .build();
        PajkLogger.debug("LoginSPM"," 短信验证码登录:"+"app.log2.next.1");
        ManualEventHelper.uploadManualEvent(context,manualEventInfo);
        // TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(code)) {

            ToastUtil.showToast(context, R.string.hint_inout_verify_code);
            onLoginRequestFinished(false);
            return;
        }

        // Requires exactly six digits: "123456" passes, while "12345" or "12a456" fail. Each
        // rejection calls onLoginRequestFinished(false) so the screen can reset.
        if(!code.matches("\\d{6}")) {
            ToastUtil.showToast(context,R.string.verify_code_error);
            onLoginRequestFinished(false);
            return;
        }

        // Only a code that passed both checks reaches the activity.
        loginActivity.loginByVerifyCode(code, isManualInput);
    }
}
