/*
 * Wraps one BaseConfirmDialog, created along with the wrapper, and forwards each setter to it at
 * once, so setters may run in any order and even after show. Resource-id forms resolve text
 * through the context's getText and then take the CharSequence path. Builder holds its own
 * ConfirmDialog and offers extra styling; its build returns the dialog unshown, so the caller
 * still has to show it. Besides the context and that dialog, the wrapper keeps no state.
 */
package com.ixrovo.support.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Window;

/**
 * Sets up a BaseConfirmDialog step by step (create(context).setTitle(..).setMessage(..)...show()),
 * or through its Builder (builder(context) / new Builder(context) ... build()). setButtonText makes
 * a one-button dialog.
 */
public class ConfirmDialog {

    private final Context context;
    private final BaseConfirmDialog dialog;

    public ConfirmDialog(Context context) {
        this.context = context;
        this.dialog = new BaseConfirmDialog(context);
    }

    public static ConfirmDialog create(Context context) {
        return new ConfirmDialog(context);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public ConfirmDialog setTitle(int resId) {
        // getText keeps any styling in the string resource, unlike getString.
        return setTitle(context.getText(resId));
    }

    public ConfirmDialog setTitle(CharSequence title) {
        dialog.setDialogTitle(title);
        return this;
    }

    public ConfirmDialog setMessage(int resId) {
        return setMessage(context.getText(resId));
    }

    public ConfirmDialog setMessage(CharSequence message) {
        // Unlike the title, the message view is never hidden, so empty text leaves an empty padded
        // gap.
        dialog.messageView.setText(message);
        return this;
    }

    public ConfirmDialog setContentText(int resId) {
        return setMessage(resId);
    }

    public ConfirmDialog setContentText(CharSequence message) {
        return setMessage(message);
    }

    public ConfirmDialog setIcon(int resId) {
        dialog.setIconRes(resId);
        return this;
    }

    /** The colour of the title and message text. */
    public ConfirmDialog setTextColor(int color) {
        // Only the title and message take the colour; the button colours stay as BaseConfirmDialog
        // or the Builder set them.
        dialog.titleView.setTextColor(color);
        dialog.messageView.setTextColor(color);
        return this;
    }

    public ConfirmDialog setConfirmText(int resId) {
        return setConfirmText(context.getText(resId));
    }

    public ConfirmDialog setConfirmText(CharSequence text) {
        dialog.confirmButton.setText(text);
        return this;
    }

    public ConfirmDialog setCancelText(int resId) {
        return setCancelText(context.getText(resId));
    }

    public ConfirmDialog setCancelText(CharSequence text) {
        dialog.setCancelButtonText(text);
        return this;
    }

    /** One button only: it gets this text and reports onButtonClick. */
    public ConfirmDialog setButtonText(int resId) {
        // Null text hides the cancel button, so the confirm button fills the row.
        dialog.setCancelButtonText(null);
        return setConfirmText(resId);
    }

    public ConfirmDialog setCancelable(boolean cancelable) {
        // Controls whether the back key closes the dialog; the buttons still dismiss it either
        // way.
        dialog.setCancelable(cancelable);
        return this;
    }

    public ConfirmDialog setButtonClickListener(BaseConfirmDialog.DialogButtonClickListener listener) {
        dialog.setDialogButtonClickListener(listener);
        return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Not chained, unlike the other setters; the listener fires however the dialog closes, by
        // button or back key.
        dialog.setOnDismissListener(listener);
    }

    public Window getWindow() {
        return dialog.getWindow();
    }

    public Dialog show() {
        // Returns the inner dialog so the caller can keep a handle to it and dismiss it later.
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {
        private final ConfirmDialog confirmDialog;

        public Builder(Context context) {
            confirmDialog = new ConfirmDialog(context);
        }

        public Builder setTitle(int resId) {
            confirmDialog.setTitle(resId);
            return this;
        }

        public Builder setContent(int resId) {
            confirmDialog.setMessage(resId);
            return this;
        }

        public Builder setContentTextSize(float sp) {
            // Size in sp, applied to the message text only.
            confirmDialog.dialog.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            return this;
        }

        public Builder setContentTextColor(int color) {
            confirmDialog.dialog.messageView.setTextColor(color);
            return this;
        }

        public Builder setNegativeText(int resId) {
            confirmDialog.setCancelText(resId);
            return this;
        }

        public Builder setNegativeTextColor(int color) {
            confirmDialog.dialog.cancelButton.setTextColor(color);
            return this;
        }

        public Builder setPositiveText(int resId) {
            confirmDialog.setConfirmText(resId);
            return this;
        }

        public Builder setPositiveTextColor(int color) {
            confirmDialog.dialog.confirmButton.setTextColor(color);
            return this;
        }

        public Builder setDialogButtonClickListener(BaseConfirmDialog.DialogButtonClickListener listener) {
            confirmDialog.setButtonClickListener(listener);
            return this;
        }

        public Builder setListener(BaseConfirmDialog.DialogButtonClickListener listener) {
            // Same as setDialogButtonClickListener; either one replaces any earlier listener.
            return setDialogButtonClickListener(listener);
        }

        public Dialog build() {
            // Returns the configured dialog without showing it; the caller must call show on it.
            return confirmDialog.dialog;
        }
    }
}
