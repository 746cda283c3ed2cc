/*
 * Drives the page bridge the way a page does. call opens a plugin by uid through
 * CacheableWebViewActivityTestSupport and builds its screen. It then hands a JSON message to the
 * WebView's chrome client as a JS prompt, idles the main looper, and returns the last URL the
 * WebView loaded. That URL is the javascript: reply. A success calls the first callback name with
 * data, and a refusal calls the second with "fail". The uid decides whether a page is whitelisted:
 * ZED is accepted and OTHER is refused.
 */
package com.pingan.anydoor.hybird.bridge;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.pingan.anydoor.hybird.activity.CacheableWebViewActivity;
import com.pingan.anydoor.library.hybrid.HFWebView;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** A page's bridge calls, through the page's WebView as the page makes them (prompt). */
@RunWith(RobolectricTestRunner.class)
public class ADH5IfCommonTest {

    /**
     * Each call builds a new screen. The prompt result is ignored, so only the reply loaded into
     * the WebView is checked.
     */
    private static String call(String uid, String message) {
        Intent intent = com.pingan.anydoor.hybird.activity.CacheableWebViewActivityTestSupport.openPlugin(uid);
        CacheableWebViewActivity activity = Robolectric.buildActivity(CacheableWebViewActivity.class, intent).setup().get();
        HFWebView webView = (HFWebView) activity.getWebview();
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
            }
        });
        webView.getMChromeClient().onJsPrompt(webView, "https://plugin.example/index.html", message, "", result);
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void whitelistedPageGetsTheHostParams() {
        // Host params are stored under this preference key before the call. A whitelisted page
        // should get them back unchanged in its success callback.
        PreferencesUtils.putString(org.robolectric.RuntimeEnvironment.getApplication(), "exParameterId_F", "{\"from\":\"host\"}");
        String js = call("PA01100000000_02_ZED",
                "{\"method\":\"getExtraParamFromHostApp\",\"types\":[\"function\",\"function\",\"string\"],"
                        + "\"args\":[\"Hyperion._cb0\",\"Hyperion._cb1\",\"PA01100000000_02_ZED\"]}");
        assertEquals("javascript:try{Hyperion._cb0({\"from\":\"host\"})}catch(e){}", js);
    }

    @Test
    public void pageOutsideTheWhitelistIsRefused() {
        // Same stored params, but for a non-whitelisted uid the reply is the failure callback.
        PreferencesUtils.putString(org.robolectric.RuntimeEnvironment.getApplication(), "exParameterId_F", "{\"from\":\"host\"}");
        String js = call("PA01100000000_02_OTHER",
                "{\"method\":\"getExtraParamFromHostApp\",\"types\":[\"function\",\"function\",\"string\"],"
                        + "\"args\":[\"Hyperion._cb0\",\"Hyperion._cb1\",\"PA01100000000_02_OTHER\"]}");
        assertEquals("javascript:try{Hyperion._cb1(\"fail\")}catch(e){}", js);
    }

    @Test
    public void backButtonTakeOverIsAnsweredWithSuccess() {
        // The options are a JSON string inside the args array, so their quotes are escaped twice.
        // The expected reply carries "y" in lower case even though "Y" was sent.
        String js = call("PA01100000000_02_ZED",
                "{\"method\":\"takeOverBackMenu\",\"types\":[\"function\",\"function\",\"string\"],"
                        + "\"args\":[\"Hyperion._cb0\",\"Hyperion._cb1\",\"{\\\"isTakeOver\\\":\\\"Y\\\"}\"]}");
        assertEquals("javascript:try{Hyperion._cb0({\"result\":\"y\"})}catch(e){}", js);
    }

    @Test
    public void onlyWhitelistedPagesReachNativeClasses() {
        // Names Native and its run method by class name with param "{}". The same message is sent
        // from a whitelisted uid and from a refused one.
        String message = "{\"method\":\"invokeNativeMethod\",\"args\":[\"Hyperion._cb0\",\"Hyperion._cb1\",\"{\\\"class\\\":\\\""
                + Native.class.getName() + "\\\",\\\"method\\\":\\\"run\\\",\\\"param\\\":\\\"{}\\\"}\"]}";
        assertEquals("javascript:try{Hyperion._cb0({})}catch(e){}", call("PA01100000000_02_ZED", message));
        assertEquals("javascript:try{Hyperion._cb1(\"fail\")}catch(e){}", call("PA01100000000_02_OTHER", message));
    }

    /** A host class that a page calls through invokeNativeMethod. */
    public static class Native {
        /**
         * Hands param straight back as the message object, so the "{}" sent reaches the page as
         * Hyperion._cb0({}).
         */
        public void run(String param, android.app.Activity activity, android.os.Handler.Callback callback) {
            callback.handleMessage(android.os.Message.obtain(null, 0, param));
        }
    }

    @Test
    public void unknownMethodIsAnsweredWithError() {
        Intent intent = com.pingan.anydoor.hybird.activity.CacheableWebViewActivityTestSupport.openPlugin("PA01100000000_02_ZED");
        CacheableWebViewActivity activity = Robolectric.buildActivity(CacheableWebViewActivity.class, intent).setup().get();
        HFWebView webView = (HFWebView) activity.getWebview();
        // This reply is read from the prompt result instead of a loaded URL. No looper idle runs
        // before the assert, so the "error" answer must arrive during onJsPrompt itself.
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        webView.getMChromeClient().onJsPrompt(webView, "https://plugin.example/", "{\"method\":\"noSuchCall\",\"args\":[]}", "", result);
        assertEquals("error", answer[0]);
        // Confirms that the support opener initialised the SDK with this app id.
        assertEquals(PAAnydoorInternal.getInstance().getAnydoorInfo().appId, "PA00200000000_01_APP");
    }
}
