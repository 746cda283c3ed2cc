/*
 * Sends sign-in page bridge prompts into a bare rymlogin HFWebView and checks both the screen
 * listener and the callback script. Each call's args hold two callback names and a JSON string.
 * The result is reported to the page through loadUrl, or as the prompt's return string for a
 * method that doesn't exist.
 */
package com.pingan.anydoor.rymlogin.sdk.bridge;

import static org.junit.Assert.assertEquals;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.pingan.anydoor.rymlogin.library.hybrid.HFWebView;
import com.pingan.anydoor.rymlogin.library.hybrid.HFWebViewListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** A sign-in page's bridge calls reach H5Common and its answers come back to the page. */
@RunWith(RobolectricTestRunner.class)
public class H5CommonTest {
    /**
     * Stays at -1 until the listener reports a status, so an assertion on it fails if no report is
     * made.
     */
    private int status = -1;
    private String info;

    /**
     * Builds a WebView whose listener stores the last status and info it receives.
     */
    private HFWebView page() {
        HFWebView webView = new HFWebView(RuntimeEnvironment.getApplication());
        webView.setHFWebViewListener(new HFWebViewListener() {
            @Override
            public void getWebviewStatus(int s, String i) {
                status = s;
                info = i;
            }
        });
        return webView;
    }

    /**
     * Returns the synchronous prompt answer, and idles the main looper so any posted callback URL
     * is loaded first.
     */
    private static String prompt(HFWebView webView, String message) {
        final String[] answer = new String[1];
        webView.getMChromeClient().onJsPrompt(webView, "https://login.example/regist.html", message, "",
                new JsPromptResult(new JsResult.ResultReceiver() {
                    @Override
                    public void onJsResultComplete(JsResult r) {
                        answer[0] = ((JsPromptResult) r).getStringResult();
                    }
                }));
        ShadowLooper.idleMainLooper();
        return answer[0];
    }

    @Test
    public void registeredPageHandsItsTokenToTheScreen() {
        HFWebView webView = page();
        // The third argument is a JSON string, escaped once for the Java literal and once more
        // inside the message.
        prompt(webView, "{\"method\":\"registSuccess\",\"args\":[\"YztHyperion._cb0\",\"YztHyperion._cb1\",\"{\\\"token\\\":\\\"t1\\\"}\"]}");
        assertEquals(HFWebView.WEBVIEW_REGIST_CLOSE, status);
        // The listener gets the page's JSON argument unchanged as its info.
        assertEquals("{\"token\":\"t1\"}", info);
        // Unlike the anydoor bridge, this callback URL has no try/catch wrapper.
        assertEquals("javascript:YztHyperion._cb0(\"success\")", Shadows.shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void badTalkingDataIsAnsweredWithError() {
        HFWebView webView = page();
        prompt(webView, "{\"method\":\"yztSaveTalkingData\",\"args\":[\"YztHyperion._cb0\",\"YztHyperion._cb1\",\"not json\"]}");
        // Arguments that are not JSON are answered on the first callback with the string "error".
        assertEquals("javascript:YztHyperion._cb0(\"error\")", Shadows.shadowOf(webView).getLastLoadedUrl());
        // An unknown method gets "error" as the synchronous prompt answer.
        assertEquals("error", prompt(webView, "{\"method\":\"noSuchCall\",\"args\":[]}"));
    }
}
