/*
 * Builds a two-button AlertDialog in which cancel only dismisses, while the confirm button calls
 * LoginUtil.logout3 and then finishes the host activity.
 */
package com.pingan.papd.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ixrovo.goodfit.usercenter.utils.LoginUtil;
import com.ixrovo.iwear.R;

/** Asks whether to log out; yes logs the user out at the gateway and opens the login screen. */
public class DialogLogoutFragment extends DialogFragment {

    public static DialogLogoutFragment newInstance() {
        return new DialogLogoutFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.logout_dialog_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.logout_dialog_ok, (dialog, which) -> {
                    // Logout runs before finish so that it still gets the activity as its context.
                    // The null check skips finish when the fragment has already been detached.
                    LoginUtil.logout3(getActivity());
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                })
                .create();
    }
}
