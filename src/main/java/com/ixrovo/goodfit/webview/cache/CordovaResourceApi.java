/*
 * Keeps the application context of the given context, or the context itself when that is null.
 */
package com.ixrovo.goodfit.webview.cache;

import android.content.Context;

/** Resource access of a SystemWebView (holds the application context). */
public class CordovaResourceApi {

    private final Context context;

    public CordovaResourceApi(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
