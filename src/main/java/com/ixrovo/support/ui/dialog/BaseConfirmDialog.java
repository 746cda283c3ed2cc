/*
 * Builds a confirm dialog's view tree in code, with no layout file: a vertical column of icon,
 * title, message and a row of two equal-width buttons. Icon and title start hidden and appear only
 * through setIconRes and a non-empty setDialogTitle; empty cancel text hides that button. Both
 * button handlers read the listener at click time, so it can be set or swapped after show, and
 * they dismiss unless it returns true. The view fields are package-visible so that ConfirmDialog,
 * in the same package, can style them directly.
 */
package com.ixrovo.support.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with an optional icon and title, a message, and a cancel and a confirm button (the
 * cancel button is left out when it has no text). A click is reported to the
 * DialogButtonClickListener; the dialog then closes unless the listener returns true.
 */
public class BaseConfirmDialog extends Dialog {

    /**
     * Receives the button clicks. Return true to keep the dialog open (the listener then
     * dismisses it itself). Each confirm-side method hands on to the next by default:
     * onConfirmClick, onPositiveClick, onConfirm, onButtonClick; the cancel side likewise:
     * onCancelClick, onNegativeClick, onCancel. So overriding any one of them is enough.
     */
    public static class DialogButtonClickListener {
        /**
         * Entry point that the confirm button's handler calls; with no overrides the chain reaches
         * onButtonClick and returns false.
         */
        public boolean onConfirmClick() {
            return onPositiveClick();
        }

        public boolean onPositiveClick() {
            return onConfirm();
        }

        public boolean onConfirm() {
            return onButtonClick();
        }

        public boolean onButtonClick() {
            return false;
        }

        /**
         * Entry point that the cancel button's handler calls; by default it ends in onCancel's
         * false, so the dialog closes.
         */
        public boolean onCancelClick() {
            return onNegativeClick();
        }

        public boolean onNegativeClick() {
            return onCancel();
        }

        public boolean onCancel() {
            return false;
        }
    }

    final ImageView iconView;
    final TextView titleView;
    final TextView messageView;
    final Button cancelButton;
    final Button confirmButton;
    /**
     * Null until set; the click handlers then treat every click as returning false and always
     * dismiss.
     */
    DialogButtonClickListener listener;

    public BaseConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, because the window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Twenty dp in pixels; it is also halved for the bottom padding and for the message's top
        // and bottom gap.
        int pad = dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);

        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        root.addView(iconView);

        titleView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextColor(0xFF666666);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setTextColor(0xFF333333);
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setTextColor(0xFFFF6F00);
        // Zero width with weight 1 gives each button half the row; when the cancel button is GONE,
        // the confirm button takes the full width.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Short-circuit: with no listener, keep is false and onCancelClick is never
                // called.
                boolean keep = listener != null && listener.onCancelClick();
                if (!keep) {
                    dismiss();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean keep = listener != null && listener.onConfirmClick();
                if (!keep) {
                    dismiss();
                }
            }
        });
    }

    private static int dp(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 15 dp at density 1.5 gives
        // 22.5 + 0.5 = 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    void setDialogTitle(CharSequence title) {
        titleView.setText(title);
        // Null or empty text hides the title so it takes no space; any other text shows it.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    void setIconRes(int resId) {
        iconView.setImageResource(resId);
        // Always shows the icon; nothing in this class hides it again.
        iconView.setVisibility(View.VISIBLE);
    }

    /** A cancel button with no text is hidden, leaving the confirm button alone. */
    void setCancelButtonText(CharSequence text) {
        cancelButton.setText(text);
        cancelButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setDialogButtonClickListener(DialogButtonClickListener listener) {
        this.listener = listener;
    }
}
