/*
 * Runs the optional wrapped listener, then dismisses the dialog field, which must be set before
 * any click arrives.
 */
package com.pingan.papd.utils;

import android.app.Dialog;
import android.view.View;

final class DismissingClickListener implements View.OnClickListener {

    View.OnClickListener listener;

    Dialog dialog;

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        dialog.dismiss();
    }

}
