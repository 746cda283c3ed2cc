/*
 * Builds a loading dialog with the module's loading style and a message, setting whether the user
 * can cancel it, and returns it without showing it.
 */
package com.ixrovo.sharemodule.utils;

import android.content.Context;

import com.ixrovo.sharemodule.R;
import com.ixrovo.sharemodule.ui.view.LoadingDialog;

public class DialogUtil {

    public static LoadingDialog createLoadingDialog(Context context, String msg, boolean cancel) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.loading_dialog, msg);
        dialog.setCancelable(cancel);
        return dialog;
    }

}
