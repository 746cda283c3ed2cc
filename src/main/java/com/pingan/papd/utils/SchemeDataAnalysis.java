/*
 * Records analytics for an app opened through an external scheme link. The full data URI is logged
 * as one event. When the link has a pagesource query parameter, a second event reports it as
 * page_source. The application context is kept in a static field that each analyzeSchemeIntent
 * call sets before reportExternalLink reads it.
 */
package com.pingan.papd.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pingan.common.EventHelper;

import java.util.HashMap;
import java.util.Map;

public class SchemeDataAnalysis {
    private static Context appContext;

    public static void analyzeSchemeIntent(Context context, Intent intent) {
        // context is used before the intent check, so it must be non-null even when intent is
        // null.
        appContext = context.getApplicationContext();
        if (intent == null)
            return;

        Uri uri = intent.getData();

        String intentSchemeUrl = null;
        if (uri != null) {
            intentSchemeUrl = uri.toString();
        }

        if (intentSchemeUrl == null)
            return;

        EventHelper.onEvent(appContext, "Pajk_Develop_Extern_Scheme", intentSchemeUrl);

        reportExternalLink(intentSchemeUrl);
    }

    private static void reportExternalLink(String url) {
        String pageSource = Parser.getQueryParameter(url, "pagesource");

        if (!TextUtils.isEmpty(pageSource)) {
            Map<String, Object> dimentions = new HashMap<String, Object>();
            if (!TextUtils.isEmpty(pageSource)) {
                dimentions.put("page_source", pageSource);
            }

            EventHelper.onEventWithAttributes(appContext, "pajk_outside_link_click", null, dimentions);
        }
    }
}
