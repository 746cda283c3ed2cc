package com.pingan.papd.ui.activities.yizhangtong;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.dns.FbAntiSupport;
import com.ixrovo.modulebasic.util.DirConstants;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.usercenter.utils.H5SafeBrowseSetting;
import com.valrato.webviewsetting.WebPajkSettings;

public class YizhangtongLoginActivity extends Activity {
    private WebView webView = null;
    private String url = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yizhangtong_login);
        Intent intent = this.getIntent();
        this.url = intent.getStringExtra("com.ixrovo.usercenter.YizhangtongLoginActivity.EXTRA_URL");
        this.webView = ((WebView) findViewById(com.ixrovo.scan.R.id.webview));

        WebViewClient webClient = new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView paramAnonymousWebView, String url) {
                if (url.startsWith("pajk+yizhangtong://")) {
                    Uri localUri = Uri.parse(url);
                    Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
                    PajkLogger.info("webview", "scheme:" + localUri.getScheme());
                    PajkLogger.info("webview", "host:" + localUri.getHost());
                    // Logs only the path length, keeping the path text itself out of the log.
                    PajkLogger.info("webview", "path length:" + (localUri.getPath() == null ? 0 : localUri.getPath().length()));
                    startActivity(localIntent);
                    finish();
                    return true;
                }

                return super.shouldOverrideUrlLoading(paramAnonymousWebView, url);
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                FbAntiSupport.handleSslError(view, handler, error);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                FbAntiSupport.handleReceivedError(view, errorCode, description, failingUrl);
            }
        };

        this.webView.setWebViewClient(webClient);

        boolean bSecure = false;
        // The flag is read only on API 26 and above; older versions keep it false.
        if (Build.VERSION.SDK_INT >= 26) {
            bSecure = H5SafeBrowseSetting.isSafeBrowsingEnabled(this.getApplicationContext());
        }
        WebPajkSettings settings = new WebPajkSettings();
        settings.attach(webView)
                .setSafeBrowsingEnabled(bSecure)
                .setCachePath(DirConstants.getCacheDir(this))
                .appendUserAgent(" pajk")
                .apply(true);

        this.webView.loadUrl(this.url);
    }

    protected void onDestroy() {
        // Destroys the WebView so it releases its resources along with the activity.
        webView.destroy();
        super.onDestroy();
    }

    public void finish() {

        // Removes all views from the decor view, which detaches the WebView before the activity
        // finishes.
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
        viewGroup.removeAllViews();
        super.finish();
    }
}
