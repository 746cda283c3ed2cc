/*
 * Builds a progress spinner over a partly see-through dark background, with a white message under
 * it that is hidden when empty. The message is fixed at construction, since nothing sets it later.
 * Touching outside never closes the dialog; cancelable alone decides whether the back key does.
 */
package com.ixrovo.support.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with an optional message, shown while work runs. create() builds it; show(..) also shows it. */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context, String message, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xCC333333);
        // Sixteen dp cut down to whole pixels with no rounding: at density 1.33 that is 21.28, so
        // 21.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setText(message);
        // A null or empty message hides the text view, leaving only the spinner.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        root.addView(messageView);
        setContentView(root);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog create(Context context, String message, boolean cancelable) {
        return new LoadingDialog(context, message, cancelable);
    }

    public static LoadingDialog create(Context context, boolean cancelable) {
        return new LoadingDialog(context, null, cancelable);
    }

    /**
     * Always uses the form without a message; showing a message needs the three-argument create
     * and a separate show.
     */
    public static LoadingDialog show(Context context, boolean cancelable) {
        LoadingDialog dialog = create(context, cancelable);
        dialog.show();
        return dialog;
    }
}
