package com.ixrovo.iwear.support.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.goodfit.sport.SportFragment;
import com.ixrovo.goodfit.sport.SportTabManager;
import com.ixrovo.goodfit.usercenter.utils.LoginUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.iwear.support.activity.widget.FloatButtonDelegate;
import com.ixrovo.iwear.support.activity.widget.TabBarDelegate;
import com.ixrovo.iwear.support.config.ApiManager;
import com.ixrovo.iwear.support.framework.AppConfig;
import com.ixrovo.iwear.support.framework.activity.BaseFragment;
import com.ixrovo.iwear.support.framework.logger.LocalLogger;
import com.ixrovo.iwear.support.framework.util.Utils;
import com.ixrovo.iwear.support.framework.web.BaseWebActivity;
import com.ixrovo.iwear.support.framework.web.CookieHelper;
import com.ixrovo.iwear.support.framework.web.IWearWebView;
import com.ixrovo.iwear.support.framework.web.NetErrorFragment;
import com.ixrovo.iwear.support.js.IWearJsInterface;
import com.ixrovo.iwear.support.network.TabData;
import com.ixrovo.modulebasic.util.ActivityListManager;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class IWearActivity extends BaseWebActivity implements SoftKeyboardListener.OnSoftKeyBoardChangeListener, TabBarDelegate.TabBarListener, NetErrorFragment.NetErrorRefreshListener{

    /**
     * Down time of the back press that last showed the exit toast. It stays 0 until the first such
     * press.
     */
    private long lastBackPressTime = 0L;
    /**
     * Wall-clock time when the home URL last finished loading. A value of 0 means it has not
     * loaded yet, and onPageResumed then skips its reload.
     */
    private long lastLoadTime = 0L;
    /**
     * Set once by loadHomeUrl in onCreate. Page callbacks call equals on it, so it must be
     * assigned before any page loads.
     */
    private String homeUrl;
    /**
     * Loaded behind native tab fragments. syncCookies skips it, because it has no host to derive a
     * cookie domain from.
     */
    private String blankUrl = "about:blank";
    private boolean isFirstFocus = true;
    /**
     * Path taken from the intent or saved state. It is handed once to a SportFragment as its
     * "path" argument and then cleared.
     */
    private String pendingPath = null;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers that have only a non-activity Context start this screen.
     * The intent always asks for the "home" tab.
     */
    public static Intent createIntent(Context content) {
        Intent intent = new Intent(content, IWearActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("checkedTab", "home");
        return intent;
    }

    public static Intent createIntentWithTab(Context content, String tabName, String path) {
        Intent intent = new Intent(content, IWearActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("checkedTab",tabName);
        intent.putExtra("path",path);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_iwear;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SoftKeyboardListener.attach(this, this);
        TabBarDelegate.install(getWindow().getDecorView(), this);
        // Must run before setAuthCookies(homeUrl) and handleIntent, because both read homeUrl.
        loadHomeUrl();
        FloatButtonDelegate.attach(getWindow().getDecorView());
        if(AppConfig.isStandaloneMode() || AppConfig.isEmbeddedMode()) {
            setAuthCookies(homeUrl);
        }
        handleIntent(getIntent(), savedInstanceState);
        LoginUtil.fetchFamilyMemberList(this);
    }

    /**
     * Saved state takes priority, and when it is present the intent is ignored completely. Among
     * the values, a tab name beats a URL, and with neither the home URL loads. A tab name is only
     * handed to TabBarDelegate and loads nothing here.
     */
    private void handleIntent(Intent intent, Bundle savedInstanceState) {
        String checkedTab = null;
        String targetUrl = null;
        if (savedInstanceState != null) {
            checkedTab = savedInstanceState.getString("checkedTab");
            pendingPath = savedInstanceState.getString("path");
            targetUrl = savedInstanceState.getString("url");
        }else if (intent != null) {
            checkedTab = intent.getStringExtra("checkedTab");
            pendingPath = intent.getStringExtra("path");
            targetUrl = intent.getStringExtra("url");
        }
        LocalLogger.log("IWearApp", "IWearActivity handleIntent："+checkedTab+", "+targetUrl +", "+ pendingPath);
        if(!TextUtils.isEmpty(checkedTab)) {
            TabBarDelegate.selectTab(checkedTab);
        } else if(!TextUtils.isEmpty(targetUrl)) {
            loadUrl(targetUrl);
        } else {
            loadUrl(homeUrl);
        }
    }

    @NonNull
    @Override
    protected IWearWebView createWebView() {
        IWearWebView webView = (IWearWebView) findViewById(R.id.iwb_main);
        // The page's JavaScript reaches IWearJsInterface as PAG_NATIVE. Results go back through
        // callJsFunction, as in onActivityResult.
        webView.addJavascriptInterface(new IWearJsInterface(this, webView.getInnerWebView()), "PAG_NATIVE");
        return webView;
    }

    /**
     * An empty redirectPath does nothing. A relative path gets the main host prepended, so "/mall"
     * becomes host + "/mall", while any path starting with "http" is used as is. With no network
     * the error fragment is shown, but the load is still attempted. Afterwards the native tab
     * fragment is removed so the web view shows.
     */
    @Override
    public void onTabSelected(String name, String redirectPath) {
        if(!TextUtils.isEmpty(redirectPath)) {
            if(redirectPath.startsWith("native://")) {
                openNativeFragment(redirectPath);
                loadUrl(blankUrl);
            } else {
                if (!Utils.isNetworkAvailable(this)) {
                    NetErrorFragment.show(this, this);
                }
                String url = !redirectPath.startsWith("http") ?
                        ApiManager.getInstance().getMainHost() + redirectPath : redirectPath;
                loadUrl(url);
                clearTabFragment();
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the web view load every URL itself.
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passing null makes handleIntent read the new intent rather than any saved state.
        handleIntent(intent, null);
        LoginUtil.fetchFamilyMemberList(this);
    }

    @Override
    protected void loadUrl(String url) {
        // Skips a URL that is already showing, so selecting the current tab again does not reload
        // it.
        if(url.equals(getWebView().getUrl())) {
            return;
        }
        super.loadUrl(url);
    }

    private void openNativeFragment(String redirectPath) {
        try {
            Class<?> aClass = Class.forName(redirectPath.replace("native://",""));
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(aClass.getSimpleName());
            if(fragment == null) {
                fragment = (BaseFragment)aClass.newInstance();
            }
            if(fragment instanceof SportFragment && !TextUtils.isEmpty(pendingPath)) {
                Bundle data = new Bundle();
                data.putString("path", pendingPath);
                fragment.setArguments(data);
                pendingPath = null;
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.tab_ragment_container, fragment, aClass.getSimpleName())
                    .addToBackStack(aClass.getSimpleName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void clearTabFragment() {
        // The result is cast to BaseFragment. commitNow removes the fragment synchronously, before
        // the URL that was just loaded starts painting over it.
        BaseFragment fragment = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.tab_ragment_container);
        if(fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Cookies are written here, before the page's own requests go out.
        syncCookies(url);
        FloatButtonDelegate.notifyUrl(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        TabBarDelegate.notifyUrl(url);
        // Only on the home page are cookies saved (outside standalone and embedded mode) and the
        // load time recorded for onPageResumed.
        if (homeUrl.equals(url)) {
            if(!AppConfig.isStandaloneMode() && !AppConfig.isEmbeddedMode()) {
                CookieHelper.saveCookies(this, getCookieDomain(url));
            }
            lastLoadTime = System.currentTimeMillis();
        }
        if(AppConfig.isStandaloneMode()) {
            // In standalone mode, navigation is disabled only while a "cable/#/guide" URL is
            // showing.
            if(url.contains("cable/#/guide")) {
                setNavigationEnabled(false);
            } else {
                setNavigationEnabled(true);
            }
        }
    }

    @Override
    public void onPageHistoryUpdated(WebView view, String url, boolean isReload) {
        super.onPageHistoryUpdated(view, url, isReload);
        // Clearing history on a tab URL means the back key never returns past a tab's root page.
        if(TabBarDelegate.containsUrl(url)) {
            view.clearHistory();
        }
        // 该页面不允许回退
        if(AppConfig.isStandaloneMode() && url.endsWith("health-center/#/profile")) {
            view.clearHistory();
        }
    }

    @Override
    public boolean handleBackKey(@Nullable KeyEvent keyEvent) {
        // Checks run in this order: the base class, then standalone mode finishing the screen,
        // then a non-home tab switching to home, then double-press-to-exit. With a null keyEvent
        // the last step is skipped and false is returned.
        boolean handled = super.handleBackKey(keyEvent);
        if (!handled) {
            if(AppConfig.isStandaloneMode()) {
                finish();
                return true;
            }

            if(!"home".equals(TabBarDelegate.getSelectedName())) {
                TabBarDelegate.selectTab("home");
                return true;
            }
            if(keyEvent != null){
                // For example, a first press at down time 10000 gives 10000 - 0 > 2000, so the
                // toast shows and 10000 is stored. A press at 11500 gives 1500, which is neither
                // over 2000 nor 0, so the activity finishes. A difference of 0 means the same
                // event again, which is ignored.
                if (keyEvent.getDownTime() - lastBackPressTime > 2000) {
                    Toast.makeText(this, getResources().getText(R.string.app_exit), Toast.LENGTH_SHORT).show();
                    lastBackPressTime = keyEvent.getDownTime();
                } else if (keyEvent.getDownTime() - lastBackPressTime != 0L) {
                    finish();
                }
                return true;
            }
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10000 with "SCAN_RESULT" carries a scan result. Gson turns it into a JSON
        // string literal, so quotes in it are escaped before it is passed to JavaScript.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("SCAN_RESULT");
            if(!TextUtils.isEmpty(result)) {
                LocalLogger.log("IWearApp", "扫描二维码结果：" + result);
                callJsFunction("PAG_NATIVE_CALLBACK_ReturnQRCode", new String[]{new Gson().toJson(result)});
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TabBarDelegate.release();
        FloatButtonDelegate.detach();
    }

    @Override
    public void onPageResumed() {
        super.onPageResumed();
        // 首页加载超过两分钟后重新加载
        if(lastLoadTime != 0L
                && System.currentTimeMillis() - lastLoadTime > 120 * 1000
                && homeUrl.equals(getWebView().getUrl())) {
            getWebView().reload();
        }
    }

    @Override
    public void onSoftKeyboardShown(int keyBoardHeight) {
        TabBarDelegate.setBarVisible(false);
    }

    @Override
    public void onSoftKeyboardHidden(int keyboardHeight) {
        TabBarDelegate.setBarVisible(true);
    }

    /**
     * Drops everything before the first dot of the host, so "m.shop.com" becomes ".shop.com". A
     * malformed URL returns the input unchanged.
     */
    private String getCookieDomain(String urlString) {
        try {
            URL url = new URL(urlString);
            String host  = url.getHost();
            int postionOfDot = host.indexOf(".");
            return host.substring(postionOfDot);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return urlString;
    }

    private void syncCookies(String url) {
        if(blankUrl.equals(url)) {
            return;
        }
        if (AppConfig.isStandaloneMode() || AppConfig.isEmbeddedMode()) {
            setAuthCookies(url);
        } else {
            CookieHelper.applyCookies(this, getCookieDomain(url));
        }
    }

    /**
     * The domain is derived the same way as in getCookieDomain. _tk is trimmed and URL-encoded,
     * while _wtk is written as stored, and an empty token writes no cookie. flush on API 22 and
     * later, or sync before that, persists the cookies.
     */
    private void setAuthCookies(String url) {
        String tkCookieFormat = "_tk=%s" + ";path=/;domain=%s;";
        String wtkCookieFormat = "_wtk=%s" + ";path=/;domain=%s;";
        String host = Uri.parse(url).getHost();
        int postionOfDot = host.indexOf(".");
        String domain = host.substring(postionOfDot);
        String tk = MobileApiConfig.GetInstant().getUserToken();
        // On older APIs, CookieSyncManager.getInstance requires createInstance to have been called
        // first.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        if (!TextUtils.isEmpty(tk)) {
            String token = null;
            try {
                token = URLEncoder.encode(tk.trim(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(token)) {
                cookieManager.setCookie(url, String.format(tkCookieFormat, token, domain));
            }
        }
        tk = MobileApiConfig.GetInstant().getWebUserToken();
        if (!TextUtils.isEmpty(tk)) {
            cookieManager.setCookie(url, String.format(wtkCookieFormat, tk, domain));
        }
        if (Build.VERSION.SDK_INT >= 22) {
            cookieManager.flush();
        }
        else {
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void onRefresh() {
        getWebView().reload();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first time the window gains focus is reported to ActivityListManager.
        if(isFirstFocus && hasFocus) {
            isFirstFocus = false;
            ActivityListManager.onActivityShown(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // These keys match the ones handleIntent reads. "path" comes from SportTabManager
            // rather than from pendingPath, which may already be cleared.
            outState.putString("url", getWebView().getUrl());
            outState.putString("checkedTab", TabBarDelegate.getSelectedName());
            outState.putString("path", SportTabManager.getInstance().getPendingPath());
        }
    }

    private void loadHomeUrl() {
        // The tab JSON is stored in a preferences file named after TabBarDelegate, under the key
        // "value". An empty string makes Gson return null, which leads to the fallback. If several
        // bars are named "home", the last one wins.
        SharedPreferences sp = getSharedPreferences( TabBarDelegate.class.getSimpleName(), Context.MODE_PRIVATE);
        String tabJson = sp.getString("value", "");
        TabData tabData = new Gson().fromJson(tabJson, TabData.class);
        if(tabData != null) {
            for(TabData.Bar bar: tabData.getBars()) {
                if("home".equals(bar.getName())) {
                    String url = bar.getUrl();
                    if (!url.startsWith("http")) {
                        url = ApiManager.getInstance().getMainHost() + url;
                    }
                    homeUrl = url;
                }
            }
        }
        if(TextUtils.isEmpty(homeUrl)) {
            homeUrl = ApiManager.getInstance().getApi("homepage");
        }
    }
}
