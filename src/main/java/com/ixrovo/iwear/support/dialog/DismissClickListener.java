/*
 * Click handler that first dismisses its popup, then passes the click on to an optional wrapped
 * listener; popup must be set before any click.
 */
package com.ixrovo.iwear.support.dialog;

import android.view.View;
import android.widget.PopupWindow;

final class DismissClickListener implements View.OnClickListener {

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
