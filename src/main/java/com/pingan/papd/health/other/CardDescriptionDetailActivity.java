/*
 * Shows a package description page in a WebView with a buy button beneath it. onCreate takes the
 * page address from the intent, configures the WebView and loads it a first time, then sets the
 * title and the action bar according to H5 mode. After 200 ms it syncs cookies for the address and
 * loads it again. Tapping the buy button opens the card shop link through SchemeItem, and onResume
 * and onPause toggle a native back control in H5 mode.
 */
package com.pingan.papd.health.other;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.HttpsUrlTools;
import com.ixrovo.modulebasic.util.DirConstants;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.usercenter.utils.H5SafeBrowseSetting;
import com.valrato.webviewsetting.CookieUtil;
import com.valrato.webviewsetting.WebPajkSettings;
import com.pingan.activity.BaseActivity;
import com.pingan.utils.H5Util;

/**
 * 套餐说明界面
 */
public class CardDescriptionDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys: the URL extra overrides the default address, and the title extra
     * overrides the default title string.
     */
    private static String EXTRA_TITLE_KEY = "key_data_title";
    private static String EXTRA_URL_KEY = "key_data_url";
    private WebView webView;
    private Button buyButton;

    private CookieUtil cookieUtil;
    /**
     * Kept when the intent carries no URL or an empty one; loadUrlWithCookie later writes its
     * https form back here.
     */
    private String url = "https://cards.example/health_tk/index.html";
    protected Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_card_desc_layout);


        String urlExp = getIntent().getStringExtra(EXTRA_URL_KEY);
        if (!TextUtils.isEmpty(urlExp)) {
            url = urlExp;
        }

        initWebView();
        initTitle();

        // Action bar visibility follows H5 mode; getActionBar can return null under a theme
        // without an action bar, hence the checks.
        if (H5Util.isH5Mode()) {

            if (null != getActionBar())
                getActionBar().hide();
        } else {

            if (null != getActionBar())
                getActionBar().show();
        }
        boolean isOverV8 = false;
        // The safe browsing query needs Android 8.0 (API 26); below that the flag stays false.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            isOverV8 = H5SafeBrowseSetting.isSafeBrowsingEnabled(getApplicationContext());
        }
        // A second pass of settings over the same WebView, adding a cache path and an app-version
        // token to the user agent; the delayed load is the first one issued after this.
        new WebPajkSettings().setWebView(webView).setSafeBrowsingEnabled(isOverV8).setCachePath(DirConstants.getCacheDir(mContext))
                .appendUserAgent(" pajkCordova hybridwebview pajkAppVersion/" + LocalUtils.getVersionCode(getApplicationContext()));


        cookieUtil = new CookieUtil(mContext, null);
        // 延迟同步cookie并加载页面
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUrlWithCookie();
            }
        }, 200L);

    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.smcd_detail_view);
        buyButton = (Button) findViewById(R.id.smcd_aciotn_buy);
        buyButton.setOnClickListener(this);

        WebSettings ws = webView.getSettings();
        // 设置播放插件
        ws.setPluginState(WebSettings.PluginState.ON);
        // 设置js运行
        ws.setJavaScriptEnabled(true);

        ws.setAllowFileAccess(true);
        // 设置dom对象缓存
        ws.setDomStorageEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setTextZoom(100);
        ws.setLoadWithOverviewMode(true);
        // setSafeBrowsingEnabled exists from API 26 on; any Throwable it raises is swallowed so
        // the remaining settings still apply.
        if (Build.VERSION.SDK_INT >= 26) {
            boolean safeBrowsing = H5SafeBrowseSetting.isSafeBrowsingEnabled(this);
            try {
                ws.setSafeBrowsingEnabled(safeBrowsing);
            } catch (Throwable throwable) {
            }
        }

        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setAppCacheEnabled(true);
        String cacheDir = DirConstants.getCacheDir(mContext);
        ws.setAppCachePath(cacheDir);

        // Every link is loaded in this same WebView instead of being handed off, and onPageStarted
        // and onPageFinished pair up to show and hide the loading dialog for each page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                Log.i("CardDescriptionDetailAc","shouldOverrideUrlLoading()--->: tiems=" + System.currentTimeMillis());
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog("");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("CardDescriptionDetailAc","onPageFinished()--->: tiems=" + System.currentTimeMillis());
                hideLoadingDialog();
            }
        });

        // The first load happens here, before any cookies are synced.
        loadUrl();
    }

    private void loadUrl() {
        if (!TextUtils.isEmpty(url)) {
            if (HttpsUrlTools.isNetUrl(url)) {
                webView.loadUrl(HttpsUrlTools.toHttps(url));
            } else if (url.startsWith("file://")) {
                webView.loadUrl(url);
            } else {
                // For example, an intent URL of "<p>Terms</p>" renders that markup directly.
                webView.loadData(url, "text/html; charset=UTF-8", null);
            }
        }
    }

    private void initTitle() {
        String title = getIntent().getStringExtra(EXTRA_TITLE_KEY);
        if (TextUtils.isEmpty(title)) {
            setTitle(R.string.ms_card_desc_title);
        } else {
            setTitle(title);
        }
    }

    /**
     * 设置cookie
     */
    private void loadUrlWithCookie() {
        if (!TextUtils.isEmpty(url)) {
            url = HttpsUrlTools.toHttps(url);
            if (HttpsUrlTools.isNetUrl(url) || url.startsWith("file://")) {
                // Created on demand if it is not set yet.
                if (cookieUtil == null) {
                    cookieUtil = new CookieUtil(mContext, null);
                }
                cookieUtil.syncCookies(url);
                webView.loadUrl(url);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();


        if (H5Util.isH5Mode()) {
            showNativeBackInH5(true);
        } else {
            showNativeBackInH5(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // In H5 mode the back icon view is removed from the window when both it and the window
        // manager are set; any failure is logged and ignored.
        if (H5Util.isH5Mode()) {

            try {
                if (windowManager != null && backIcon != null) {
                    windowManager.removeView(backIcon);
                }
            } catch (Exception e) {
                PajkLogger.log("just", "CardDescriptionDetailActivity remove backIcon Error == " + e);
            }
        }
    }

    //存放我们要创建的返回按钮对象
    private ImageView backIcon;
    //WindowManager对象
    private WindowManager windowManager;

    @Override
    public void onClick(View v) {
        // Only the buy button is handled; it opens the CardShop address from the environment
        // config as a link.
        if (v == buyButton) {
            startActivity(SchemeItem.getIntent(this, EnvWrapper.getUrl("CardShop"), "LINK_URL"));
        }
    }
}
