/*
 * Wraps AlertDialog.Builder to build a list dialog whose item taps are reported as indices through
 * OnAlertSelectId.
 */
package com.ixrovo.sharemodule.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds a menu dialog that lists items and says which one was picked.
 */
public class MenuUtils {

    /**
     * Receives the zero-based position of the tapped entry in the items array.
     */
    public interface OnAlertSelectId {
        void onClick(int which);
    }

    /**
     * @param title    the dialog title, or null for none
     * @param items    the entries, in order; the index of the picked one is reported
     * @param cancel   the text of a cancel button, or null for none
     */
    public static Dialog createMenuDialog(Context context, String title, String[] items, String cancel,
                                          final OnAlertSelectId listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        // Tapping an item also dismisses the dialog; with a null listener the tap only closes it.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        if (cancel != null) {
            // A null click listener means this button only dismisses the dialog and never calls
            // OnAlertSelectId.
            builder.setNegativeButton(cancel, null);
        }
        // The dialog is created but not shown; the caller must call show.
        return builder.create();
    }
}
