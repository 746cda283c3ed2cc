/*
 * Forwards a click to the wrapped listener when one is set, then dismisses the dialog, which must
 * be non-null by then.
 */
package com.pingan.papd.utils;

import android.app.Dialog;
import android.view.View;

final class DismissingClickListenerAlt implements View.OnClickListener {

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
