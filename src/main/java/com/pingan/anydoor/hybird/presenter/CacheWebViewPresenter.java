/*
 * Drives a cached plugin page's screen. At construction it reads the plugin and an optional
 * redirect url from the launching intent and subscribes to the SDK event bus; loadUrl then sets up
 * the WebView once and opens the page. Load events for the screen's own WebView are passed back to
 * the activity, and title, share and tracking values fall back to the plugin's fields. The
 * WebView's hashCode text is the key that ties the page to its plugin in WebViewPluginUtils and to
 * its events, so onDestroy must run to unsubscribe and remove that entry.
 */
package com.pingan.anydoor.hybird.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.pingan.anydoor.hybird.activity.CacheableWebViewActivity;
import com.pingan.anydoor.hybird.activity.view.RYMManifestWebView;
import com.pingan.anydoor.hybird.model.pluginad.PluginAdInfo;
import com.pingan.anydoor.hybird.model.pluginad.TuchaoInfo;
import com.pingan.anydoor.hybird.utils.WebViewHelper;
import com.pingan.anydoor.hybird.utils.WebViewPluginUtils;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.configure.AnydoorConfigConstants;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The plugin page's logic: which plugin and url it shows (from the "param" extra: {"plugin":
 * PluginInfo json, "redirectUrl", "isFromHost"}), its WebView's load events, title and share data.
 */
public class CacheWebViewPresenter {
    private static final String TAG = "CacheWebViewPresenter";
    /** Whether plugin pages show their title bar; set by the host. */
    public static boolean navigationBarVisible = true;

    private final CacheableWebViewActivity activity;
    public PluginInfo pluginInfo;
    public Map<String, String> shareData;
    private String redirectUrl;
    private String title;
    private WebViewHelper webViewHelper;

    public CacheWebViewPresenter(CacheableWebViewActivity activity) {
        this.activity = activity;
        parseIntent(activity.getIntent());
        // Registered only after parsing, so any event handled here already sees pluginInfo and
        // redirectUrl.
        EventBus.getDefault().register(this);
    }

    public void parseIntent(Intent intent) {
        String param = intent == null ? null : intent.getStringExtra("param");
        // Without a param extra, both fields keep their earlier values.
        if (TextUtils.isEmpty(param)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(param);
            PluginInfo info = JsonUtil.jsonToObjectByClass(json.optString("plugin"), PluginInfo.class);
            // A plugin that does not map to an object leaves the earlier pluginInfo in place
            // instead of clearing it.
            if (info != null) {
                pluginInfo = info;
            }
            // A missing key leaves redirectUrl null; loadUrl also treats the text "null" as
            // absent.
            redirectUrl = json.optString("redirectUrl", null);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    /** Loads the redirect url when one was given, else the plugin's own url. */
    public void loadUrl() {
        // The cast requires the activity's WebView to be a RYMManifestWebView.
        RYMManifestWebView webView = (RYMManifestWebView) activity.getWebview();
        if (webView == null || pluginInfo == null) {
            return;
        }
        // The helper is made and initialised only on the first load, and later calls reuse the
        // same setup.
        if (webViewHelper == null) {
            webViewHelper = new WebViewHelper(webView, activity, "normal");
            webViewHelper.initWebview();
        }
        // The plugin is registered before the load starts, so lookups made while the page loads
        // can find it.
        WebViewPluginUtils.putPluginInfo(webView.hashCode() + "", pluginInfo);
        // If redirectUrl is null, "" or "null", pluginInfo.url is loaded; any other value is
        // loaded in its place.
        String url = TextUtils.isEmpty(redirectUrl) || "null".equals(redirectUrl) ? pluginInfo.url : redirectUrl;
        // The chosen url is kept as the tag so that reload can fall back to it.
        webView.setTag(url);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void reload() {
        RYMManifestWebView webView = (RYMManifestWebView) activity.getWebview();
        if (webView == null) {
            return;
        }
        String url = webView.getUrl();
        // A blank, about:blank or data: page is not reloaded; the url stored in the tag by loadUrl
        // is used instead.
        if (TextUtils.isEmpty(url) || "about:blank".equals(url) || url.startsWith("data:")) {
            url = (String) webView.getTag();
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** Goes back in the page's history; false when there is none. */
    public boolean goBack() {
        // Also false when loadUrl never ran, since the helper is created there.
        return webViewHelper != null && webViewHelper.webviewGoBack(activity);
    }

    /** The page's load events reach the screen. */
    public void onEventMainThread(WebViewBusEvent event) {
        // Events with no target WebView, or aimed at another page's WebView, are ignored; the
        // target is compared as the hashCode text.
        if (activity.getWebview() == null || event.getmWebview() == null
                || !event.getmWebview().equals(activity.getWebview().hashCode() + "")) {
            return;
        }
        switch (event.getType()) {
            // Type 27 passes the started url, 28 reports the finish, and 29 passes intParam to
            // onPageError; all other types are ignored here.
            case 27:
                activity.onPageStart((String) event.getParam());
                break;
            case 28:
                activity.onPageFinish();
                break;
            case 29:
                activity.onPageError(event.getIntParam());
                break;
            default:
                break;
        }
    }

    public String getTitle() {
        // A title set by the page comes first; otherwise the plugin's title is used, or "" when
        // there is no plugin.
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return pluginInfo == null ? "" : pluginInfo.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareContent() {
        return pluginInfo == null ? "" : pluginInfo.detail;
    }

    public String getShareImageUrl() {
        return pluginInfo == null ? "" : pluginInfo.icon;
    }

    /** Share data from the host is usable with a title and a url. */
    public boolean isShareDataValid(Map<String, String> data) {
        // Both title and url must be non-empty: a map holding only title="T" is not valid.
        return data != null && !TextUtils.isEmpty(data.get("title")) && !TextUtils.isEmpty(data.get("url"));
    }

    public boolean isShareEnabled(boolean hasH5ShareData) {
        // The host must allow sharing. After that, page data, valid host data or simply having a
        // WebView is enough, so while a WebView exists the other two checks make no difference.
        return AnydoorInfoInternal.getInstance().isHasShareAbility
                && (hasH5ShareData || isShareDataValid(shareData) || activity.getWebview() != null);
    }

    public boolean isNavigationBarVisible() {
        return navigationBarVisible;
    }

    public boolean isCloseButtonEnabled() {
        return true;
    }

    public void onMenuClick() {
        // Reports a fixed category and action together with the plugin id and category from
        // trackData.
        TDManager.setPluginLinkTalkingData("新导航", "更多", trackData());
    }

    public void onClose() {
        TDManager.setPluginLinkTalkingData("新导航", "关闭", trackData());
    }

    public void showLoginUpgrade() {
        // Nothing happens unless the host has installed the upgrade listener.
        if (ADLoginManager.getInstance().showLoginUpgradeViewListener != null) {
            ADLoginManager.getInstance().showLoginUpgradeViewListener.setUpgradeLogin();
        }
    }

    /** No ad is configured for plugin pages in this build. */
    public PluginAdInfo getPluginAdInfo() {
        return null;
    }

    public String getAdUrlRule() {
        return null;
    }

    public Map<String, String> getAdTrackData() {
        // Uses the same plugin id and category as the menu and close reports.
        return trackData();
    }

    public void openPluginAd(PluginAdInfo info) {
    }

    /** No feedback button is configured for plugin pages in this build. */
    public TuchaoInfo getTuchaoInfo() {
        return null;
    }

    public void trackTuchaoShow(TuchaoInfo info) {
    }

    public void onTuchaoClick(TuchaoInfo info) {
        // A feedback url opens as a new plugin that carries only that url; with no url, nothing
        // happens.
        if (info != null && !TextUtils.isEmpty(info.getUrl())) {
            PluginInfo page = new PluginInfo();
            page.setUrl(info.getUrl());
            ADOpenPluginManager.getInstance().openPlugin(page);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onFinish() {
    }

    public void onDestroy() {
        // Unsubscribing stops events from reaching a destroyed screen, and the map entry is
        // removed under the same hashCode key that loadUrl used.
        EventBus.getDefault().unregister(this);
        if (activity.getWebview() != null) {
            WebViewPluginUtils.removePluginInfo(activity.getWebview().hashCode() + "");
        }
    }

    private Map<String, String> trackData() {
        Map<String, String> map = new HashMap<String, String>();
        // With no plugin, the id is empty rather than null.
        map.put("PluginId", pluginInfo == null ? "" : pluginInfo.pluginUid);
        map.put("Category", AnydoorConfigConstants.getClassTypeStr());
        return map;
    }
}
