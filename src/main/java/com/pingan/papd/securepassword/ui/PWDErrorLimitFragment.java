/*
 * Builds the lock screen in code: a centred message and one button that asks the host activity to
 * show the forgotten-password page. Back ends the activity with result code 12 and reports the
 * press as handled.
 */
package com.pingan.papd.securepassword.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.iwear.R;

/**
 * Shown once the wrong tries reach the limit: the password can't be checked any more, only reset.
 */
public class PWDErrorLimitFragment extends BackFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(R.string.secure_verify);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView message = new TextView(getContext());
        message.setText(R.string.secure_verify_limit_count);
        message.setGravity(Gravity.CENTER);
        layout.addView(message);
        Button reset = new Button(getContext());
        reset.setId(R.id.secure_limit_forget);
        reset.setText(R.string.secure_forget_password);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null when the host is not a SecurePasswordActivity, in which case the tap does
                // nothing.
                if (passwordActivity != null) {
                    passwordActivity.showForgetPasswordFragment(false, null);
                }
            }
        });
        layout.addView(reset);
        return layout;
    }

    @Override
    public boolean onBack() {
        // Returning true stops the host's own back handling; the activity finishes with 12.
        notifyResult(12);
        return true;
    }
}
