/*
 * Takes scanned text that starts with an http or https prefix and routes it through the shared
 * ScanNavigator to either the page or the security tip. It then closes the scan screen.
 */
package com.pingan.papd.ui.activities.scan;

import android.content.Context;
import android.text.TextUtils;

/**
 * A scanned web address: a trusted host's page opens in the app, any other address only shows the
 * security tip; the scan screen closes either way.
 */
public class URLScanProcessor implements IScanProcessor {

    @Override
    public boolean canHandle(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String lower = text.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    @Override
    public boolean process(Context context, String text) {
        String url = text.trim();
        boolean trusted = ScanNavigator.getInstance().isTrustedUrl(url);
        if (trusted) {
            ScanNavigator.getInstance().openPage(context, url);
        } else {
            ScanNavigator.getInstance().showSecurityTips(context);
        }
        // Closing comes after the page or tip has been started, and the return value reports only
        // whether the address was trusted.
        ScanNavigator.getInstance().finishActivity(context);
        return trusted;
    }
}
