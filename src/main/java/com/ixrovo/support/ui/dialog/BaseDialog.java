/*
 * A plain dialog base that drops the window title and offers a helper to inflate a layout for its
 * content.
 */
package com.ixrovo.support.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/** A dialog without a title bar, for subclasses that set their own content view. */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** The layout, inflated for this dialog's content. */
    protected View inflateView(int layoutId) {
        // With a null parent, the layout's root gets no layout params from a parent.
        return LayoutInflater.from(getContext()).inflate(layoutId, null);
    }
}
