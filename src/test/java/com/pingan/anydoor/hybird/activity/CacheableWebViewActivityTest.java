/*
 * Tests the plugin web page screen. openPlugin initialises the SDK singleton, asks
 * ADOpenPluginManager to open a PluginInfo, and returns the intent that was started. Each test
 * builds CacheableWebViewActivity from that intent and drives it through its views, key events, or
 * the HFWebView's chrome client. Cases are the first load and title, the share sheet's refresh,
 * refusing a plugin without a URL, stepping back through page history, refusing geolocation, and a
 * page setting its own title bar over the bridge.
 */
package com.pingan.anydoor.hybird.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.pingan.anydoor.anydoormain.PAAnydoor;
import com.pingan.anydoor.h5container.R;
import com.pingan.anydoor.library.hybrid.HFWebView;
import com.pingan.anydoor.rymlogin.sdk.model.YztLoginSdkBean;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CacheableWebViewActivityTest {

    /**
     * Asserts that the manager accepted the plugin, so a refused open fails here instead of
     * returning a null intent.
     */
    static Intent openPlugin(String uid, String url) {
        Application app = RuntimeEnvironment.getApplication();
        AnydoorInfo info = new AnydoorInfo();
        info.appId = "PA00200000000_01_APP";
        info.environment = "stg";
        PAAnydoor.getInstance().initAnydoorInfo(app, info, new YztLoginSdkBean("11013", ""));
        PluginInfo plugin = new PluginInfo();
        plugin.pluginUid = uid;
        plugin.title = "测试插件";
        plugin.url = url;
        assertTrue(ADOpenPluginManager.getInstance().openPlugin(plugin));
        // Taking the intent off the shadow's queue also removes it, so later checks see only newer
        // starts.
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openPluginShowsItsPageWithTitle() {
        Intent intent = openPlugin("PA01100000000_02_TEST", "file:///android_asset/anydoor/plugin.html");
        assertEquals(CacheableWebViewActivity.class.getName(), intent.getComponent().getClassName());

        CacheableWebViewActivity activity = Robolectric.buildActivity(CacheableWebViewActivity.class, intent).setup().get();

        assertEquals("file:///android_asset/anydoor/plugin.html",
                Shadows.shadowOf(activity.getWebview()).getLastLoadedUrl());
        TextView title = activity.findViewById(R.id.rym_title_textview);
        assertEquals("测试插件", title.getText().toString());
    }

    @Test
    public void moreMenuOpensTheShareSheetWhoseRefreshReloadsThePage() {
        Intent intent = openPlugin("PA01100000000_02_TEST", "https://plugin.example/index.html");
        CacheableWebViewActivity activity = Robolectric.buildActivity(CacheableWebViewActivity.class, intent).setup().get();
        // Loads a different page first, so that afterwards the last loaded URL can only be the
        // plugin's if refresh loaded it again.
        activity.getWebview().loadUrl("about:blank");

        activity.findViewById(R.id.rym_kitchen_right_menu_img).performClick();
        PopupWindow sheet = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        GridView operations = sheet.getContentView().findViewById(R.id.rym_web_operation_gridview);
        // The first cell of the operations grid is expected to be refresh. The cell view comes
        // from the adapter so the click carries a real item view.
        operations.performItemClick(operations.getAdapter().getView(0, null, operations), 0, 0);

        assertEquals("https://plugin.example/index.html", Shadows.shadowOf(activity.getWebview()).getLastLoadedUrl());
    }

    @Test
    public void pluginWithoutUrlIsNotOpened() {
        // Opens a valid plugin first to initialise the SDK and use up its intent, so the null
        // check below sees only what the empty plugin started.
        openPlugin("PA01100000000_02_TEST", "https://plugin.example/index.html");
        PluginInfo empty = new PluginInfo();
        empty.pluginUid = "PA01100000000_02_EMPTY";
        assertFalse(ADOpenPluginManager.getInstance().openPlugin(empty));
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void backKeyOnALaterPageStepsBackAndKeepsThePluginOpen() {
        Intent intent = openPlugin("PA01100000000_02_TEST", "https://plugin.example/index.html");
        CacheableWebViewActivity activity = Robolectric.buildActivity(CacheableWebViewActivity.class, intent).setup().get();
        ShadowWebView page = Shadows.shadowOf(activity.getWebview());
        // Two history entries make detail.html the current page, so back has somewhere to go.
        page.pushEntryToHistory("https://plugin.example/index.html");
        page.pushEntryToHistory("https://plugin.example/detail.html");

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertEquals("https://plugin.example/index.html", activity.getWebview().getUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pageIsNotGivenTheLocationUnasked() {
        Intent intent = openPlugin("PA01100000000_02_TEST", "https://plugin.example/index.html");
        CacheableWebViewActivity activity = Robolectric.buildActivity(CacheableWebViewActivity.class, intent).setup().get();
        // A one-element array lets the lambda record the answer. It stays false whether the prompt
        // is refused or never answered.
        final boolean[] allowed = new boolean[1];
        ((HFWebView) activity.getWebview()).getMChromeClient().onGeolocationPermissionsShowPrompt("https://plugin.example",
                (origin, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]);
    }

    @Test
    public void pageSetsItsTitleBarAndBackClosesIt() {
        Intent intent = openPlugin("PA01100000000_02_TEST", "https://plugin.example/index.html");
        CacheableWebViewActivity activity = Robolectric.buildActivity(CacheableWebViewActivity.class, intent).setup().get();
        HFWebView webView = (HFWebView) activity.getWebview();
        // A bridge message as a page sends it: the method, the success and failure callback names,
        // and options. With needMoreBtn set to "N", the more button is expected to be disabled.
        webView.getMChromeClient().onJsPrompt(webView, "https://plugin.example/index.html",
                "{\"method\":\"setWebNavigationBar\",\"args\":[\"Hyperion._cb0\",\"Hyperion._cb1\","
                        + "{\"title\":\"新标题\",\"needMoreBtn\":\"N\"}]}", "",
                new JsPromptResult(new JsResult.ResultReceiver() {
                    @Override
                    public void onJsResultComplete(JsResult r) {
                    }
                }));
        // Runs queued main-thread work, so anything the bridge posted has taken effect before the
        // title bar is checked.
        ShadowLooper.idleMainLooper();

        TextView title = activity.findViewById(R.id.rym_title_textview);
        assertEquals("新标题", title.getText().toString());
        assertFalse(activity.findViewById(R.id.rym_kitchen_right_menu_img).isEnabled());

        // With no page history set up here, the title bar's back button is expected to close the
        // screen.
        activity.findViewById(R.id.rym_kitchen_left_back_layout).performClick();
        assertTrue(activity.isFinishing());
    }
}
