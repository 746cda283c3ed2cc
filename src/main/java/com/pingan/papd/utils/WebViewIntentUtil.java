/*
 * Decides how a WebView should treat a non-web URL. A URL counts as an app scheme when it starts
 * with a prefix from EnvWrapper's deepLink value or the built-in list. Such URLs are parsed as
 * intent URIs and launched when an activity resolves them. shouldOverrideUrlByActivity reports the
 * result as a boolean, and handleUrlOverride as a numeric code.
 */
package com.pingan.papd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.ixrovo.mobileapi.HttpsUrlTools;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.support.logger.PajkLogger;

import java.net.URISyntaxException;

public class WebViewIntentUtil {
    /**
     * Filled lazily from the comma-separated deepLink value and then kept. It stays null while
     * that value is empty, so the lookup is repeated on later calls.
     */
    private static String[] deepLinkSchemes;
    /**
     * Matched by case-sensitive prefix; the two JD spellings cover both letter cases.
     */
    private static String[] defaultSchemes = {"taobao://", "tbopen://", "tmall://", "openapp.jdmobile://", "openApp.jdMobile://", "alipays://", "gululupingan://", "yhd://", "snssdk141://", "snssdk143://", "snssdk35://", "snssdk32://", "snssdk1128://", "snssdk1112://", "pajklite://", "weixin://wap/pay?", "geo:", "tel:", "mailto:", "weixin://"};


    private static
    boolean isAppScheme(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (deepLinkSchemes == null) {
                String deepLink = EnvWrapper.getValue("deepLink");
                if (!TextUtils.isEmpty(deepLink)) {
                    String[] strArr = deepLink.split(",");
                    if (strArr != null && strArr.length > 0) {
                        deepLinkSchemes = strArr;
                    }
                }
            }
            if (deepLinkSchemes != null) {
                for (int i = 0; i < deepLinkSchemes.length; i++) {
                    if (url.startsWith(deepLinkSchemes[i])) {
                        return true;
                    }
                }
            }
            for (int i2 = 0; i2 < defaultSchemes.length; i2++) {
                if (url.startsWith(defaultSchemes[i2])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false for addresses HttpsUrlTools.isHttpUrl accepts, true for non-app schemes, and
     * false when activity is null. For an app scheme it returns true whether the launch succeeds,
     * the URI fails to parse, or nothing resolves.
     */
    public static boolean shouldOverrideUrlByActivity(Activity activity, String url) {
        if (HttpsUrlTools.isHttpUrl(url)) {
            return false;
        }
        if (!isAppScheme(url)) {
            return true;
        }
        if (activity == null) {
            PajkLogger.debug("WebViewIntentUtil", "shouldOverrideUrlLoadingByAppInternal is failed by activity is null");
            return false;
        }

        Intent intent;

        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            PajkLogger.debug("WebViewIntentUtil", "URISyntaxException: " + e.getLocalizedMessage());
            return true;
        }
        // Clearing the component and selector parsed from the URI makes the intent resolve only
        // through intent filters rather than an explicitly named target.
        intent.setComponent(null);
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
            intent.setSelector(null);
        }

        // Check whether the intent can be resolved.
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            return true;
        }

        // try to startActivity for the intent
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } catch (Throwable t) {
            PajkLogger.debug("WebViewIntentUtil", "ActivityNotFoundException: " + t.getLocalizedMessage());
        }
        return true;
    }



    /**
     * Result codes: 0 means the intent was started; -1 means a web address, a null context, a
     * parse error or a failed start; -2 means not an app scheme; -3 means no activity resolves the
     * intent. A null PackageManager skips the resolve check.
     */
    public static int handleUrlOverride(Context context, String url) {
        if (HttpsUrlTools.isHttpUrl(url)) {
            return -1;
        }
        if (!isAppScheme(url)) {
            return -2;
        }
        if (context == null) {
            PajkLogger.debug("WebViewIntentUtil", "shouldOverrideUrlLoadingByAppInternal is failed by activity is null");
            return -1;
        }

        Intent intent;

        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            PajkLogger.debug("WebViewIntentUtil", "URISyntaxException: " + e.getLocalizedMessage());
            return -1;
        }

        intent.setComponent(null);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
            intent.setSelector(null);
        }

        // Check whether the intent can be resolved.
        if(context.getPackageManager() != null){
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return -3;
            }
        }

        // try to startActivity for the intent
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
            return 0;
        } catch (Throwable t) {
            PajkLogger.debug("WebViewIntentUtil", "ActivityNotFoundException: " + t.getLocalizedMessage());
        }
        return -1;
    }
}
