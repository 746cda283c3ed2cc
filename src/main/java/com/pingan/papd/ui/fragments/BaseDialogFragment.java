/*
 * Dialog fragment base whose show catches any exception from the superclass show and logs a fixed
 * message, so the caller continues and the dialog is not shown.
 */
package com.pingan.papd.ui.fragments;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.ixrovo.support.logger.PajkLogger;

public class BaseDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e){
            PajkLogger.log("BaseDialogFragment", "commitAllowingStateLoss");
        }
    }

}
