/*
 * Dialog whose content is built in code in onCreate: a vertical, centered layout with a
 * ProgressBar and, if a message was given, a TextView below it. The message is fixed when the
 * dialog is constructed.
 */
package com.ixrovo.sharemodule.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and an optional message, shown while the share images load.
 */
public class LoadingDialog extends Dialog {

    private final String mMessage;

    public LoadingDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels with the display density; at density 2.0 this gives 32 px, and
        // the cast drops any fraction.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(getContext()));
        // A null or empty message leaves only the spinner.
        if (!TextUtils.isEmpty(mMessage)) {
            TextView text = new TextView(getContext());
            text.setText(mMessage);
            layout.addView(text);
        }
        setContentView(layout);
    }
}
