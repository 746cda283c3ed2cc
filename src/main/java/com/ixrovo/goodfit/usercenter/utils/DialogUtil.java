/*
 * Builds every dialog through createDialog; the other entry points only drop the title, make the
 * dialog non-cancelable or show it at once. click() adapts a View.OnClickListener to the dialog's
 * button callback, hands it the pressed Button as the view, and dismisses the dialog afterwards.
 * Callers get the Dialog back and may also dismiss it themselves.
 */
package com.ixrovo.goodfit.usercenter.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * Two-button dialogs: the left button (negative) and the right one (positive) each run their
 * listener, if any, and close the dialog; a button without text is left out.
 */
public class DialogUtil {

    public static Dialog createDialog(Context context, String title, String message, String leftText, String rightText,
                                      View.OnClickListener leftListener, View.OnClickListener rightListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        // A null or empty title leaves the title area off; the message is set in every case.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // If both texts are empty, the dialog has no buttons and closes only by back or an outside
        // touch, unless it is made non-cancelable.
        if (!TextUtils.isEmpty(leftText)) {
            builder.setNegativeButton(leftText, click(leftListener));
        }
        if (!TextUtils.isEmpty(rightText)) {
            builder.setPositiveButton(rightText, click(rightListener));
        }
        return builder.create();
    }

    public static Dialog createTwoButtonDialog(Context context, String message, String leftText, String rightText,
                                               View.OnClickListener leftListener, View.OnClickListener rightListener) {
        return createDialog(context, null, message, leftText, rightText, leftListener, rightListener);
    }

    public static Dialog createPermissionDialog(Activity activity, String title, String message, String leftText, String rightText,
                                                View.OnClickListener leftListener, View.OnClickListener rightListener) {
        Dialog dialog = createDialog(activity, title, message, leftText, rightText, leftListener, rightListener);
        // Back and outside touches no longer close it, so only a button does.
        dialog.setCancelable(false);
        return dialog;
    }

    public static Dialog showCustomDialog(Context context, String title, String message, String leftText, String rightText,
                                          View.OnClickListener leftListener, View.OnClickListener rightListener) {
        Dialog dialog = createDialog(context, title, message, leftText, rightText, leftListener, rightListener);
        dialog.show();
        return dialog;
    }

    public static Dialog showCustomAlertDialog(Context context, String title, String message, String leftText, String rightText,
                                               View.OnClickListener leftListener, View.OnClickListener rightListener) {
        return showCustomDialog(context, title, message, leftText, rightText, leftListener, rightListener);
    }

    private static DialogInterface.OnClickListener click(View.OnClickListener listener) {
        // The listener runs before dismiss, so it can still read the dialog's views; with a null
        // listener the button only closes the dialog.
        return (dialog, which) -> {
            if (listener != null) {
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
            dialog.dismiss();
        };
    }
}
