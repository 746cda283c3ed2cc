package com.ixrovo.goodfit.startup;

import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable link in the consent text that opens the privacy policy, drawn in orange with no
 * underline.
 */
class JKLogoActivity$4 extends ClickableSpan {
    JKLogoActivity activity;

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(0xFFFF6602);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // Posted to the main looper so the page opens on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> activity.openPrivacyPolicy());
    }
}
