/*
 * Dialog fragment showing the rules of the new-user gifts. It is a single alert dialog with a
 * title, the rule text and an OK button.
 */
package com.pingan.papd.health.homepage.widget.floatwidget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.ixrovo.iwear.R;
import com.pingan.papd.ui.fragments.BaseDialogFragment;

/**
 * The rules of the new-user gifts, opened from the gift screen's info button.
 */
public class NewUserGiftsInfo extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.health_new_user_gift_rule_title)
                .setMessage(R.string.health_new_user_gift_rule)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public void showDialog(FragmentManager fragmentManager) {
        // The tag is the class's simple name, so the fragment manager can find this dialog under
        // that name.
        show(fragmentManager, NewUserGiftsInfo.class.getSimpleName());
    }
}
