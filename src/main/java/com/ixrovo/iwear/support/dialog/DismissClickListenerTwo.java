/*
 * Dismisses the set popup on every click, then forwards the click to the wrapped listener when one
 * is present.
 */
package com.ixrovo.iwear.support.dialog;

import android.view.View;
import android.widget.PopupWindow;

final class DismissClickListenerTwo implements View.OnClickListener {

    PopupWindow popup;
    View.OnClickListener listener;

    @Override
    public void onClick(View v) {
        popup.dismiss();

        if (listener != null) {
            listener.onClick(v);
        }
    }
}
