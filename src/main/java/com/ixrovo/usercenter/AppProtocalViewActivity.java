/*
 * Uses a single WebView as the whole screen and loads the address from the intent, closing at once
 * when none is given. onBackPressed chooses between stepping back in the page history and leaving,
 * and onDestroy tears the WebView down.
 */
package com.ixrovo.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an agreement (protocol) page given by its address ("web_url"). With "backMode" the back key
 * first goes back through the pages the agreement linked to; without it the screen closes at once.
 */
public class AppProtocalViewActivity extends Activity {

    public static final String EXTRA_URL = "web_url";
    public static final String EXTRA_BACK_MODE = "backMode";

    private WebView webView;
    private boolean backMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        backMode = getIntent().getBooleanExtra(EXTRA_BACK_MODE, false);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            // Closing without loading leaves nothing on screen; onDestroy still destroys the view
            // made above.
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (backMode && webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // destroy frees the page's resources, so the view must not be used after it.
            webView.destroy();
        }
        super.onDestroy();
    }
}
