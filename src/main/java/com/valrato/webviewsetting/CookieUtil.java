/*
 * Writes login-token, web-token, top-bar and app-version cookies into the WebView CookieManager
 * for whitelisted network URLs, and clears all WebView cookies. syncCookies and
 * syncCookiesWithTopBar check the URL against WhiteDomain and take cookie domains from the
 * constructor list or the build-config bridge. They call setCookiesForDomain for each domain, then
 * persist with CookieSyncManager.sync or CookieManager.flush depending on API level. Each
 * setCookiesForDomain run ends by logging stored cookie names outside release builds. clearCookies
 * moves work off a thread named "main", and removeAllCookies waits for asynchronous removal on API
 * 21 and above by running a temporary Looper.
 */
package com.valrato.webviewsetting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.mobileapi.dns.FbAntiSupport;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.pajkenvirenment.bridge.BridgeManager;
import com.ixrovo.support.logger.PajkLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Cookie工具
 */
public class CookieUtil {

    /**
     * Used to create the CookieSyncManager and to look up this package's versionCode; it is held
     * for the life of this object.
     */
    private Context context;

    /**
     * 逗号分隔的域名列表
     */
    private String domains;

    private final String cookieDomainSuffix = ";path=/;" + "domain=%s;";//_tk,_wtk
    /**
     * Each format takes the cookie value first and the domain second, for example
     * _tk=abc;path=/;domain=.alpha.example;
     */
    private final String tokenCookieFormat = "_tk=%s;path=/;" + "domain=%s;";
    private final String wtokenCookieFormat = "_wtk=%s;path=/;" + "domain=%s;";
    private final String topBarHiddenCookieFormat = "native_topbar_is_hidden=%s;path=/;" + "domain=%s;";
    private final String projIdCookieFormat = "projId=%s;path=/;" + "domain=%s;";
    private final String versionCookieFormat = "_vc=%s;path=/;" + "domain=%s;";


    /**
     * 删除所有的cookie
     *
     * @param context 低版本中用来创建CookieSyncManager
     */
    static void doClearCookies(Context context) {
        // Calls removeAllCookies directly; clearCookies runs it from the background thread it
        // starts when called on the main thread.
        removeAllCookies(context);
    }

    public CookieUtil(Context context, String domains) {
        this.context = context;
        this.domains = domains;
    }

    /**
     * 同步Cookies 打开了新的H5页面之后
     *
     * @param url 需要加载的Url
     */
    public void syncCookies(String url) {
        // A null top-bar value makes setCookiesForDomain write native_topbar_is_hidden=1.
        syncCookiesWithTopBar(url, null);
    }

    /**
     * 同步Cookies 打开了新的H5页面之后
     * @param url 需要加载的Url
     */
    @SuppressWarnings("deprecation")
    public void syncCookiesWithTopBar(String url, String topBarValue) {
        // Non-network or non-whitelisted URLs get no cookies and no sync at all.
        if (!isWhiteUrl(url)) {
            return;
        }

        try {
            CookieManager cookieManager;
            // createInstance has to run before the CookieSyncManager.getInstance call used below
            // for API 21 and lower.
            CookieSyncManager.createInstance(context).sync();
            cookieManager = CookieManager.getInstance();

            if (domains != null && !TextUtils.isEmpty(domains)) {
                // Entries are not trimmed; an empty entry, as in "a.example,,b.example", is
                // dropped by setCookiesForDomain's empty check, so that list sets cookies for two
                // domains.
                String[] domainsArray = domains.split(",");
                for (int i = 0; i < domainsArray.length; i++) {
                    setCookiesForDomain(url, cookieManager, domainsArray[i], topBarValue);
                }
            } else {
                // Without a constructor list, the bridge's main cookie domain is written first,
                // then each comma-separated extra domain.
                setCookiesForDomain(url, cookieManager, BridgeManager.getInstance().getBuildConfigBridge().getCookieDomain(), topBarValue);
                String[] domainsArray = BridgeManager.getInstance().getBuildConfigBridge().getExtraCookieDomains().split(",");
                for (int i = 0; i < domainsArray.length; i++) {
                    setCookiesForDomain(url, cookieManager, domainsArray[i], topBarValue);
                }
            }

            // API 21 and below persist through CookieSyncManager; higher levels use flush.
            if (Build.VERSION.SDK_INT <= 21) {
                CookieSyncManager.getInstance().sync();
            } else {
                //5.0以上 cookieManager 必须flush 否则webview 无法自动同步
                //如果系统版本为5.0以上需要CookieManager的flush()方法
                cookieManager.flush();
            }
        } catch (Exception e) {
            // Any exception, such as from the bridge calls, skips the remaining domains and the
            // final sync; it is only printed.
            e.printStackTrace();
        }
    }

    /**
     * 设置cookies
     *
     * @param url           需要设置的WebView url
     * @param cookieManager CookieManager
     * @param domain        需要设置的cookie的domain
     */
    private void setCookiesForDomain(String url, CookieManager cookieManager, String domain, String topBarValue) {
        // Empty domain entries from the comma split end here.
        if (TextUtils.isEmpty(domain)) {
            return;
        }

        if (!isWhiteUrl(url)) {
            return;
        }

        // A non-empty fallback domain replaces the given one for every cookie below, with a
        // leading dot added when missing: "x.example" becomes ".x.example", so every domain in the
        // loop then writes that same domain.
        String fbInfo = FbAntiSupport.getFallbackCookieDomain(url);
        if (!TextUtils.isEmpty(fbInfo)) {
            if (fbInfo.startsWith(".")) {
                domain = fbInfo;
            } else {
                domain = "." + fbInfo;
            }
        }

        String userToken = MobileApiConfig.GetInstant().getUserToken();
        if (!TextUtils.isEmpty(userToken)) {
            // The token is trimmed and URL-encoded; if encoding throws, encodeToken stays null and
            // no _tk cookie is set.
            String encodeToken = null;
            try {
                //tk value 需要进行URL编码
                encodeToken = URLEncoder.encode(userToken.trim(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(encodeToken)) {
                setCookie(cookieManager, url, String.format(tokenCookieFormat, encodeToken, domain));
            }
        }

        //设置_wtk
        String webUserToken = MobileApiConfig.GetInstant().getWebUserToken();
        // Unlike _tk, the web token is written without URL encoding.
        if (!TextUtils.isEmpty(webUserToken)) {
            setCookie(cookieManager, url, String.format(wtokenCookieFormat, webUserToken, domain));
        }

        // Null or empty gives the hidden flag "1", the same string as TopBar.H5_TOPBAR's value.
        if (TextUtils.isEmpty(topBarValue)) {
            setCookie(cookieManager, url, String.format(topBarHiddenCookieFormat, "1", domain));
        } else {
            setCookie(cookieManager, url, String.format(topBarHiddenCookieFormat, topBarValue, domain));
        }

        if (!TextUtils.isEmpty("")) {
            setCookie(cookieManager, url, String.format(projIdCookieFormat, "", domain));
        }

        //默认版本号
        int verCode = 50402;

        // If the package lookup throws, the _vc cookie keeps the default version code set above.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // %s renders the int versionCode in decimal.
        setCookie(cookieManager, url, String.format(versionCookieFormat, verCode, domain));

        // Runs once per domain, so a list of three domains logs this URL's cookie names three
        // times.
        logCookies(url);
    }

    /**
     * 设置cookies
     *
     * @param cookieManager CookieManager
     * @param url           WebView url
     */
    private void setCookie(CookieManager cookieManager, final String url, String cookie) {
        // From API 21 the write is asynchronous and the callback logs the URL with success or
        // failure; older levels use the synchronous overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setCookie(url, cookie, new ValueCallback() {
                @Override
                public void onReceiveValue(Object o) {
                    Boolean value = (Boolean) o;
                    logResult(value);
                }

                public void logResult(Boolean value) {
                    String result;
                    if (value) {
                        result = "成功";
                    } else {
                        result = "失败";
                    }
                    Log.d("WebView-Cookie", url + "\n" + result);
                }
            });
        } else {
            cookieManager.setCookie(url, cookie);
        }
    }

    /**
     * 是否是白名单url
     *
     * @param url url
     * @return 是否是白名单url
     */
    private boolean isWhiteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Only http or https URLs continue to the domain check.
        if (!URLUtil.isNetworkUrl(url)) {
            return false;
        }

        return WhiteDomain.isWhiteDomain(url);
    }

    /**
     * 输出Cookie（只输出名称，不输出值）
     *
     * @param url url
     */
    public void logCookies(String url) {
        // When EnvWrapper.isRelease() is true, no cookie names are logged.
        if (EnvWrapper.isRelease()) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager.hasCookies()) {
            String cookieStr = cookieManager.getCookie(url);
            if (TextUtils.isEmpty(cookieStr)) {
                return;
            }
            // Each entry's name is the text before its first '='; names keep any leading space
            // left by the ';' split.
            String[] cookies = cookieStr.split(";");
            Map<String, String> cookieMap = new HashMap<>();
            for (int i = 0; i < cookies.length; i++) {
                String cookieKey = cookies[i].split("=")[0];
                // The first repeated name is logged at debug and error level and ends the loop, so
                // later names and the duplicate's own info line are skipped.
                if (cookieMap.containsKey(cookieKey)) {
                    PajkLogger.debug("WebView-Cookie-Very", cookieKey);
                    PajkLogger.error("WebView-Cookie-Very", url + "\r\n" + cookieKey);
                    break;
                } else {
                    cookieMap.put(cookieKey, cookieKey);
                }
                PajkLogger.info("WebView-Cookie-Very", cookieKey);
            }

            PajkLogger.info("WebView-Cookie-Very", "=============>");
        }
    }

    /**
     * 清除所有的H5页面cookie
     *
     * @param context context
     */
    public static void clearCookies(final Context context) {
        String threadName = Thread.currentThread().getName();
        Log.d("WebView-Cookie", "当前线程 " + threadName);
        //主线程中改为在新线程里清除
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doClearCookies(context);
                }
            }).start();
            return;
        } else {
            // Off the main thread, clearing runs inline. On API 21 and above a Looper is prepared
            // only if the thread has none yet.
            removeAllCookies(context);
        }
    }

    /**
     * 清除所有cookie
     * <ol>
     * <li>5.0以上清除是异步的，在当前线程准备Looper，等回调后退出</li>
     * <li>5.0以下使用CookieSyncManager同步</li>
     * </ol>
     *
     * @param context context
     */
    @SuppressWarnings("deprecation")
    private static void removeAllCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // When the thread has no Looper, this prepares one so the thread can wait in loop()
            // until the async removal callback quits it. loop() returns only after that callback runs.
            final boolean prepared = Looper.myLooper() == null;
            if (prepared) {
                Looper.prepare();
            }
            // The callback quits the Looper only when this method prepared it; a thread that
            // already had a Looper returns without waiting for the removal.
            cookieManager.removeAllCookies(new ValueCallback() {
                @Override
                public void onReceiveValue(Object o) {
                    Boolean value = (Boolean) o;
                    logResult(value);
                }

                public void logResult(Boolean value) {
                    Log.d("WebView-Cookie", "cookie清除 " + (value ? "成功" : "失败"));
                    if (prepared) {
                        Looper.myLooper().quit();
                    }
                }
            });
            cookieManager.flush();
            if (prepared) {
                Looper.loop();
            }
        } else {
            //该函数在低版里必须调用
            CookieSyncManager cookieSync = CookieSyncManager.createInstance(context);
            // Below API 21 removal is synchronous: removeAllCookie clears, then sync persists the
            // change.
            cookieManager.removeAllCookie();
            cookieSync.sync();
        }
    }
}
