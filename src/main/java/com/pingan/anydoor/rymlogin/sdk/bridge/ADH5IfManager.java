/*
 * Delivers a bridge answer to the WebView that made the call. The answer text becomes a JSON value
 * in parentheses, is wrapped in an HFHybridEvent and is posted to that view's onEventMainThread
 * through a main-looper Handler. Callers may therefore be on any thread, while the view is touched
 * only on the main thread.
 */
package com.pingan.anydoor.rymlogin.sdk.bridge;

import android.os.Handler;
import android.os.Looper;

import com.pingan.anydoor.rymlogin.library.hybrid.HFHybridEvent;
import com.pingan.anydoor.rymlogin.library.hybrid.HFJsCallbackParam;

import org.json.JSONObject;

/**
 * Sends a sign-in page's bridge answer straight back to the WebView that asked, on the main thread.
 */
public class ADH5IfManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void postEventJson(final HFJsCallbackParam param, int status, String json) {
        // Calls without a view, such as those from a page that isn't an HFWebView, are dropped
        // silently.
        if (param == null || param.getmWebview() == null) {
            return;
        }
        String value = json == null ? "null" : json.trim();
        // Text that isn't already an object or an array is quoted as a JSON string: "ok" becomes
        // ("ok"), while {"a":1} becomes ({"a":1}).
        if (!value.startsWith("{") && !value.startsWith("[")) {
            value = JSONObject.quote(json);
        }
        final HFHybridEvent event = new HFHybridEvent(param, status, "(" + value + ")");
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                param.getmWebview().onEventMainThread(event);
            }
        });
    }
}
