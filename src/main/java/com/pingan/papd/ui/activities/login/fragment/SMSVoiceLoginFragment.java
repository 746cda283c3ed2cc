/*
 * SMS login fragment for the spoken-code path. It shows the formatted phone number and a resend
 * label that the base class's callbacks keep updated. Tapping the label asks the login activity
 * for a new code, and the manual-input button goes back to the previous screen.
 */
package com.pingan.papd.ui.activities.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ixrovo.iwear.R;

/**
 * The SMS login screen for reading the code aloud: shows the phone number and the resend state;
 * the code itself is entered on the manual screen (no speech recogniser here).
 */
public class SMSVoiceLoginFragment extends SMSLoginBaseFragment {

    private TextView resendText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called for the base class's setup only; its returned view is discarded in favour of this
        // fragment's own layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_sms_voice_login, container, false);
        ((TextView) rootView.findViewById(R.id.txtVoicePhone)).setText(getFormattedPhone());
        resendText = rootView.findViewById(R.id.txtVoiceSMSStatus);
        // loginActivity may be null when the fragment is not attached, and the tap then does
        // nothing.
        resendText.setOnClickListener(v -> {
            if (loginActivity != null) {
                loginActivity.requestVerifyCode();
            }
        });
        rootView.findViewById(R.id.btnManualInput).setOnClickListener(v -> goBack());
        return rootView;
    }

    @Override
    public void onResendCountdown(int second) {
        // The label is null until onCreateView has run, so earlier countdown ticks are dropped.
        if (resendText == null) {
            return;
        }
        // For example, 45 disables the label and shows "45" followed by the resend-after text. At
        // 0 or below, the label is enabled again with the plain resend text.
        if (second > 0) {
            resendText.setEnabled(false);
            resendText.setText(String.format("%d%s", second, getResString(R.string.resend_dynamic_code_after)));
        } else {
            resendText.setEnabled(true);
            resendText.setText(R.string.resend_dynamic_code);
        }
    }

    @Override
    public void onResendStateChanged(boolean valid) {
        // Only an invalid state resets the label; a valid one leaves the countdown display as it
        // is.
        if (!valid && resendText != null) {
            resendText.setEnabled(true);
            resendText.setText(R.string.resend_dynamic_code);
        }
    }
}
