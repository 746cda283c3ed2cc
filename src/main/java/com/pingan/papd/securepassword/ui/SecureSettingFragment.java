/*
 * Settings list that shows either a set-password entry or a forgot-password entry, depending on
 * whether a password exists, plus a tip that opens an explanation dialog. Set starts the set flow
 * directly. Forgot first fetches the bound phone number through the handler, then opens
 * SecurePasswordActivity with the forget action and that number. phoneRequesting links the click
 * to the reply, so a second tap is ignored while a request is in progress.
 */
package com.pingan.papd.securepassword.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovo.iwear.R;
import com.ixrovo.support.ui.dialog.ConfirmDialog;
import com.ixrovo.support.util.NetworkUtil;
import com.pingan.papd.securepassword.logic.SecurePasswordManager;
import com.pingan.papd.ui.views.AppSettingItem;

public class SecureSettingFragment extends BackFragment implements View.OnClickListener {

    private AppSettingItem forgetPasswordItem;
    private AppSettingItem setPasswordItem;
    /**
     * Set when the phone request starts and cleared in handlePhoneNumber, whatever the outcome.
     */
    private boolean phoneRequesting = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.secure_pwd_settings, null);
        forgetPasswordItem = (AppSettingItem) view.findViewById(R.id.secure_setting_forget_pwd);
        setPasswordItem = (AppSettingItem) view.findViewById(R.id.secure_setting_set_pwd);
        TextView tipsView = (TextView) view.findViewById(R.id.txtTip);
        forgetPasswordItem.setTitle(R.string.secure_forget_password);
        forgetPasswordItem.setOnClickListener(this);
        setPasswordItem.setTitle(R.string.secure_setting_set_title);
        setPasswordItem.setOnClickListener(this);
        // This fragment is the listener for all three views, and onClick tells them apart by id.
        tipsView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs on every resume, so coming back from the set flow switches the list from
        // "set" to "forgot" without rebuilding the view; only status 1 shows the forgot entry.
        if (SecurePasswordManager.getPasswordStatus(getActivity()) != 1) {
            forgetPasswordItem.setVisibility(View.GONE);
            setPasswordItem.setVisibility(View.VISIBLE);
        } else {
            setPasswordItem.setVisibility(View.GONE);
            forgetPasswordItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.secure_setting_forget_pwd) {
            // Offline taps only show a toast and never set the in-flight flag.
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), com.ixrovo.scan.R.string.network_unavailable, Toast.LENGTH_SHORT).show();
                return;
            }
            if (phoneRequesting) {
                Log.w("SecurePWDSetting", "Current is in get phone process!");
                return;
            }
            phoneRequesting = true;
            showLoading(R.string.secure_tel_process);
            // The reply comes back as message 2 in handleResult.
            SecurePasswordManager.requestPhoneNumber(getContext(), handler);
            SecurePasswordManager.trackEvent(getContext(), "pajk_password_reset_password"); // statistical code
        } else if (v.getId() == R.id.secure_setting_set_pwd) {
            SecurePasswordManager.startSetPassword(getContext(), false);
            SecurePasswordManager.trackEvent(getContext(), "pajk_password_set_pass"); // statistical code
        } else if (v.getId() == R.id.txtTip) {
            SecurePasswordManager.trackEvent(getContext(), "pajk_password_info");// statistical code
            // Not cancellable, so only its button closes it.
            ConfirmDialog.create(getActivity())
                    .setIcon(R.drawable.question_mark)
                    .setTitle(R.string.secure_password_tip_title)
                    .setCancelable(false)
                    .setMessage(R.string.secure_password_tip_message)
                    .setButtonText(R.string.secure_set_done_know)
                    .setTextColor(getResColor(R.color.secure_dialog_1))
                    .show();
        }
    }

    @Override
    protected void handleResult(Message msg, boolean success, String errorCode, Object data) {
        // Message 2 is the only type this fragment requests, so all others are ignored.
        if (msg.what == 2) {
            handlePhoneNumber(success, errorCode, data);
        }
    }

    private void handlePhoneNumber(boolean success, String errorCode, Object data) {
        Log.d("SecurePWDSetting", "handle getPhoneNumber");
        if (!success) {
            String message = formatResString(R.string.secure_tel_error, errorCode);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            // An empty or missing number means no phone is bound, and the user only gets a toast.
            if (data == null || TextUtils.isEmpty(data.toString())) {
                SecurePasswordManager.trackEvent(getContext(), "pajk_password_phone_binding"); // statistical code
                Toast.makeText(getContext(), R.string.secure_reset_bind, Toast.LENGTH_SHORT).show();
            } else {
                // SecurePasswordActivity reads this action and the "user_phone" extra in onCreate
                // to open the reset screen.
                Intent intent = new Intent(getActivity(), SecurePasswordActivity.class);
                intent.setAction(SecurePasswordActivity.ACTION_FORGET_PASSWORD);
                intent.putExtra("user_phone", data.toString());
                getActivity().startActivity(intent);
            }
        }
        // Runs after every branch, so the loading view always closes and the forgot entry can be
        // tapped again.
        hideLoading();
        phoneRequesting = false;
    }
}
