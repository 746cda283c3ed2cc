/*
 * Parses a route URI and dispatches it to the only module this router serves, the web container,
 * whose startWebview action launches CacheableWebViewActivity with the decoded param. Every
 * outcome is reported through answer, including a malformed URI, an unknown module and a bad page
 * param. answer skips a null callback, so passing no callback is allowed.
 */
package com.pingan.anydoor.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pingan.anydoor.hybird.activity.CacheableWebViewActivity;
import com.pingan.anydoor.library.hflog.Logger;

import org.json.JSONObject;

/**
 * The SDK's router: "anydoorsdk://anydoor/&lt;module&gt;/&lt;action&gt;?param=..." goes to the module that
 * serves it. The web container opens plugin pages; a module this build lacks answers false.
 */
public class RymRoute implements IRoute {
    private static final String TAG = "RymRoute";

    @Override
    public void postEvent(String uri, Context context, IModuleCallback callback) {
        // A null uri skips parsing and falls into the bad-route answer below.
        Uri parsed = uri == null ? null : Uri.parse(uri);
        if (parsed == null || !"anydoorsdk".equals(parsed.getScheme()) || !"anydoor".equals(parsed.getHost())
                || parsed.getPathSegments().size() < 2) {
            answer(callback, false, "bad route " + uri);
            return;
        }
        String module = parsed.getPathSegments().get(0);
        String action = parsed.getPathSegments().get(1);
        // getQueryParameter returns the decoded value, so param arrives as plain JSON text, or
        // null when absent.
        String param = parsed.getQueryParameter("param");
        if ("h5Container".equals(module) && "startWebview".equals(action)) {
            startWebview(context, param, callback);
            return;
        }
        Logger.d(TAG, "no module for " + uri);
        answer(callback, false, "no module " + module);
    }

    private void startWebview(Context context, String param, IModuleCallback callback) {
        if (context == null || TextUtils.isEmpty(param)) {
            answer(callback, false, "no page");
            return;
        }
        Intent intent = new Intent(context, CacheableWebViewActivity.class);
        intent.putExtra("param", param);
        try {
            // The param must parse as a JSON object. isFromHost defaults to false when missing,
            // and any parse failure answers false before anything starts.
            intent.putExtra("isFromHost", new JSONObject(param).optBoolean("isFromHost"));
        } catch (Exception e) {
            answer(callback, false, "bad page " + param);
            return;
        }
        // The context may be the application context, which can start an activity only with this
        // flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // True means the activity was asked to start, not that the page has loaded.
        answer(callback, true, "");
    }

    private static void answer(IModuleCallback callback, boolean ok, String result) {
        if (callback != null) {
            callback.callback(ok, result);
        }
    }
}
