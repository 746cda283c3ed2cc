/*
 * Hosts the password screens in one activity. The intent action picks the first fragment, and the
 * fragment later switches itself through the package-level show methods. Before anything is shown,
 * the activity exits with result 10 when the feature flag is "1" and with result 12 when login is
 * still needed. currentFragment is the fragment shown most recently, and both back paths give it
 * the first chance to handle back.
 */
package com.pingan.papd.securepassword.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.hm.sdk.android.ContextHelper;
import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.InputMethodUtil;
import com.pingan.activity.BaseActivity;
import com.pingan.papd.securepassword.logic.SecurePasswordManager;

public class SecurePasswordActivity extends BaseActivity {

    public static final String ACTION_SET_PASSWORD = "action_set_password";
    public static final String ACTION_VERIFY_PASSWORD = "action_verify_password";
    public static final String ACTION_PASSWORD_ERROR_LIMIT = "action_password_error_limit";
    public static final String ACTION_FORGET_PASSWORD = "action_change_password";
    private static final String TAG = "SecurePWDActivity";
    /**
     * Assigned in onCreate only after the early exits, so a show method called before then returns
     * without doing anything.
     */
    private FragmentManager fm = null;
    /**
     * Replaced by each show method and taken back from the FragmentManager after recreation; it is
     * the target both back handlers ask first.
     */
    private BackFragment currentFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before the login test, so a disabled feature ends with result 10 even for a user
        // who is not logged in.
        if (ContextHelper.isSecurePWDDisable.equals("1")) {
            setResult(10);
            finish();
            return;
        }

        // finish if user have not login
        if (MobileApiConfig.GetInstant().needLogin()) {
            PajkLogger.log("SecurePWDActivity", "User have not login! Will not show the SecurePasswordActivity");
            setResult(12);
            finish();
            return;
        }

        this.initTitleInfo();

        // Fragments are added only on first creation; after recreation the shown fragment is
        // taken back from the FragmentManager.
        fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            String action = getIntent().getAction();
            // Each action maps to one show method; the forget action passes the "user_phone" extra
            // through with isFromVerify set to false.
            switch (action) {
                case ACTION_SET_PASSWORD:
                    showSetPasswordFragment();
                    break;

                case ACTION_VERIFY_PASSWORD:
                    showVerifyPasswordFragment();
                    break;

                case ACTION_PASSWORD_ERROR_LIMIT:
                    showErrorLimitFragment();
                    break;

                case ACTION_FORGET_PASSWORD:
                    showForgetPasswordFragment(false, getIntent().getStringExtra("user_phone"));
                    break;

                default:
                    PajkLogger.log("SecurePWDActivity", "Unknown action type! Exit!");
                    // Unknown actions end with the same result as a missing login.
                    setResult(12);
                    finish();
                    break;
            }
        } else if (fm.findFragmentById(android.R.id.content) instanceof BackFragment) {
            currentFragment = (BackFragment) fm.findFragmentById(android.R.id.content);
        }
    }

    @Override
    protected void onResume() {
        // getColor(int) on the activity exists only from API 23, which the version check guards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PajkStatusBar.setLightStatusBarFlag(getWindow());
            PajkStatusBar.setStatusBarColor(getWindow(), getColor(R.color.ac_title_bg));
        }
        super.onResume();
    }

    @Override
    protected void onBackCallback() {
        // The fragment's onBack returns true when it handled back, so the default behaviour runs
        // only when it returns false or no fragment is set.
        if (currentFragment != null) {
            if (!currentFragment.onBack()) {
                super.onBackCallback();
            }
        } else {
            super.onBackCallback();
        }
    }

    @Override
    public void onBackPressed() {
        if (currentFragment != null) {
            if (!currentFragment.onBack()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Step 1 makes PWDSetFragment start with entering a new password.
     */
    void showSetPasswordFragment() {
        Log.d(TAG, "showSetPasswordFragment");
        if (fm == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_step", 1);
        currentFragment = new PWDSetFragment();
        currentFragment.setArguments(bundle);

        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        // Replace leaves exactly one fragment in the content view, and no back-stack entry is
        // added, so back is routed through currentFragment instead.
        fm.beginTransaction().replace(android.R.id.content, currentFragment).commit();
    }

    void showVerifyPasswordFragment() {
        Log.d(TAG, "showVerifyPasswordFragment");
        if (fm == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Step 3 starts PWDSetFragment in verify mode.
        bundle.putInt("fragment_step", 3);
        currentFragment = new PWDSetFragment();
        currentFragment.setArguments(bundle);

        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        fm.beginTransaction().replace(android.R.id.content, currentFragment).commit();
    }

    /**
     * isFromVerify is true when PWDSetFragment's forgot link calls this and false when the intent
     * action does.
     */
    void showForgetPasswordFragment(boolean isFromVerify, String phoneNumber) {
        Log.d(TAG, "showForgetPasswordFragment");
        if (fm == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_verify", isFromVerify);
        bundle.putString("user_phone", phoneNumber);
        currentFragment = new PWDResetFragment();
        currentFragment.setArguments(bundle);

        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        fm.beginTransaction().replace(android.R.id.content, currentFragment).commit();
        // Here the title back button finishes the whole activity instead of going through
        // currentFragment.
        showBackView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurePasswordManager.trackEvent(SecurePasswordActivity.this, "pajk_password_forget_return");// statistical code
                SecurePasswordActivity.this.finish();
            }
        });
    }

    void showErrorLimitFragment() {
        Log.d(TAG, "showErrorLimitFragment");
        if (fm == null) {
            return;
        }
        currentFragment = new PWDErrorLimitFragment();

        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        fm.beginTransaction().replace(android.R.id.content, currentFragment).commit();
        showBackView();
        // Called from PWDSetFragment's verify step while the keyboard may still be open, so the
        // keyboard is hidden together with the pad.
        InputMethodUtil.hideSoftInput(SecurePasswordActivity.this);
    }
}
