/*
 * Shows the masked bound number from the user_phone argument, or a message without a number, above
 * one button. The tap removes the stored digest, logs the user out through Utility.logoutUser and
 * finishes the activity with result code 12.
 */
package com.pingan.papd.securepassword.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.error.Utility;
import com.ixrovo.iwear.R;
import com.pingan.papd.securepassword.logic.SecurePasswordManager;

/**
 * Forgotten password: the owner proves the account again by signing in with an SMS code to the
 * bound number; the password on this device is dropped, and a new one can be set afterwards.
 */
public class PWDResetFragment extends BackFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(R.string.secure_forget_password);
        String phone = getArguments() != null ? getArguments().getString("user_phone") : null;
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView message = new TextView(getContext());
        message.setGravity(Gravity.CENTER);
        // A missing or empty number selects the message without a number.
        message.setText(TextUtils.isEmpty(phone) ? getResString(R.string.secure_reset_message_nophone)
                : formatResString(R.string.secure_reset_message, mask(phone)));
        layout.addView(message);
        Button reset = new Button(getContext());
        reset.setId(R.id.secure_reset_login);
        reset.setText(R.string.secure_reset_login);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The digest is removed before the logout, while its key is still built from the
                // current user's id.
                SecurePasswordManager.clearPassword(getContext());
                Utility.logoutUser(getContext(), true);
                notifyResult(12);
            }
        });
        layout.addView(reset);
        return layout;
    }

    /** 13812345678 -> 138****5678 */
    private static String mask(String phone) {
        // Numbers shorter than 8 characters are shown unmasked; others keep the first 3 and last 4
        // characters, so 0123456789 gives 012****6789.
        return phone.length() < 8 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
