package com.ixrovo.iwear.support.framework.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.ixrovo.iwear.support.framework.AppConfig;
import com.ixrovo.iwear.support.framework.activity.BaseActivity;
import com.ixrovo.iwear.support.framework.activity.BaseFragment;

import java.util.List;

/**
 * A screen built around one IWearWebView: passes the page events to its subclass, calls the
 * page's JS functions, and takes the back key (first the fragments laid over the page, then the
 * page's own history).
 */
public abstract class BaseWebActivity extends BaseActivity implements IWearWebView.IWebViewClientListener {

    private IWearWebView iWearWebView;
    private boolean navigationEnabled = true;

    @NonNull
    protected abstract IWearWebView createWebView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iWearWebView = createWebView();
        iWearWebView.setWebViewClientListener(this);
    }

    /** The page's own WebView. */
    public WebView getWebView() {
        return iWearWebView.getInnerWebView();
    }

    protected void loadUrl(String url) {
        iWearWebView.loadUrl(url);
    }

    protected void callJsFunction(String method, String[] params) {
        iWearWebView.callJsFunction(method, params);
    }

    /** Calls a JS callback of the page (from any thread). */
    public void invokeJsCallback(final String method, final String[] params) {
        runOnUiThread(() -> callJsFunction(method, params));
    }

    /** Whether the user may leave the page by the back key or button. */
    protected void setNavigationEnabled(boolean enabled) {
        navigationEnabled = enabled;
        iWearWebView.setBackButtonVisible(enabled && AppConfig.isBackButtonEnabled());
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onPageHistoryUpdated(WebView view, String url, boolean isReload) {
    }

    /** The screen came back to the front. */
    public void onPageResumed() {
    }

    /**
     * @return true when a fragment over the page or the page's history took the back key.
     */
    public boolean handleBackKey(@Nullable KeyEvent keyEvent) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseFragment && fragment.isVisible() && ((BaseFragment) fragment).onBackKey(keyEvent)) {
                return true;
            }
        }
        if (navigationEnabled && iWearWebView.canGoBack()) {
            iWearWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && handleBackKey(event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPageResumed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        iWearWebView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageStarted2(WebView webView, String url, Bitmap favicon) {
        onPageStarted(webView, url, favicon);
    }

    @Override
    public void onPageFinished2(WebView webView, String url) {
        onPageFinished(webView, url);
    }

    @Override
    public void onHistoryUpdated(WebView webView, String url, boolean isReload) {
        onPageHistoryUpdated(webView, url, isReload);
    }

    @Override
    public boolean shouldOverrideUrl(WebView webView, String url) {
        return shouldOverrideUrlLoading(webView, url);
    }
}
