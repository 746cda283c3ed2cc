/*
 * Builds a dialog whose only content is an indeterminate ProgressBar on a transparent window, so
 * only the spinner shows.
 */
package com.pingan.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading dialog shown over a screen while it waits; it cannot be cancelled by touch. The
 * animation asset it names is not shipped, so a plain spinner shows in its place.
 */
public class LottieLoadingDialog extends Dialog {
    private String animation;

    public LottieLoadingDialog(Context context) {
        super(context);
        // Window features must be requested before any content is set, so this call stays in the
        // constructor, ahead of the setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog are ignored, but the back key still cancels it, since the
        // dialog stays cancelable.
        setCanceledOnTouchOutside(false);
    }

    public void setAnimation(String assetName) {
        this.animation = assetName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
        if (getWindow() != null) {
            // Without this, the default dialog frame would show around the spinner.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
