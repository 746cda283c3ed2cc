/*
 * Static helpers for the app's links, plus one shared instance for named pages. Parsing works on
 * plain strings: a link's key is its text before '?', and its parameters are split on '&' and '='
 * and URL-decoded. Opening builds the scheme screen's intent and limits it to this app's package.
 * A link opened from a WebView first records that page under the link's key in pendingPages, and
 * callBack later removes the page to deliver the answer as JavaScript. Most public methods are
 * aliases of one of these paths.
 */
package com.pingan.papd.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.healthmodulebridge.pajkinterface.SchemeExecutor;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.sharemodule.sns.ShareConfig;
import com.ixrovo.support.logger.PajkLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The app's scheme links (gofit://..., pajk://...) and web links: reading their parts, building them,
 * and running them through the app's scheme screen (the SchemeItem intent), which hands each link to
 * its dispatcher. A link opened from a web page remembers that page, so that the answer of the
 * link's screen reaches it.
 */
public class SchemeUtil {

    private static final String TAG = "SchemeUtil";

    /**
     * Compared against the trimmed, lower-cased link, so these prefixes must stay lower case.
     */
    private static final String[] APP_SCHEMES = {"gofit://", "pajk://"};

    /** The app's named pages (web pages whose address the settings hold under the page's name). */
    public static final SchemeUtil instance = new SchemeUtil();
    /**
     * Three names for one shared object, so callers reach the same instance whichever name they
     * use.
     */
    public static final SchemeUtil Companion = instance;
    public static final SchemeUtil INSTANCE = instance;

    /** The pages waiting for the answer of a link they opened, by the link's key. */
    private static final Map<String, WebView> pendingPages = new HashMap<String, WebView>();

    public static boolean isScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        for (String prefix : APP_SCHEMES) {
            if (lower.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSchemeUrl(String url) {
        return isScheme(url);
    }

    /** Whether the link is the scheme named by the pattern (its part before '?'). */
    public static boolean matchScheme(String url, String pattern) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pattern)) {
            return false;
        }
        return getSchemeKey(url).equalsIgnoreCase(getSchemeKey(pattern));
    }

    /** The link without its parameters: the key a page's callbacks are kept under. */
    public static String getSchemeKey(String url) {
        if (url == null) {
            return "";
        }
        int q = url.indexOf('?');
        return q < 0 ? url.trim() : url.substring(0, q).trim();
    }

    /** The decoded value of the link's parameter, or null when it has none of that name. */
    public static String getParam(String url, String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return null;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return null;
        }
        // Everything after the first '?' is split on '&', and the first pair whose key equals name
        // exactly, case included, wins.
        for (String pair : url.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (name.equals(key)) {
                if (eq < 0) {
                    return "";
                }
                try {
                    // URLDecoder also turns '+' into a space. A malformed escape such as "%zz"
                    // makes decode throw, and the raw text is returned instead.
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    return pair.substring(eq + 1);
                }
            }
        }
        return null;
    }

    /** The link's "content" parameter (the JSON its handler reads), decoded. */
    public static String getContent(String url) {
        return getParam(url, "content");
    }

    /**
     * getContentParam, getParams, the one-argument getJsonParam and getParamJson all return
     * getContent's value.
     */
    public static String getContentParam(String url) {
        return getContent(url);
    }

    public static String getParams(String url) {
        return getContent(url);
    }

    public static String getJsonParam(String url) {
        return getContent(url);
    }

    /** The link's parameter of that name read as a JSON object, or null when absent or not JSON. */
    public static JSONObject getJsonParam(String url, String name) {
        String value = getParam(url, name);
        // A parameter that is empty or missing, and text that is not a JSON object, both give
        // null.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    public static String getParamJson(String url) {
        return getContent(url);
    }

    /** The scheme (ending in '?' or '&') with the content as its encoded "content" parameter. */
    public static String buildScheme(String scheme, String content) {
        if (TextUtils.isEmpty(content)) {
            return scheme;
        }
        try {
            return scheme + "content=" + URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return scheme + "content=" + content;
        }
    }

    public static String buildSchemeUrl(String scheme, String content) {
        return buildScheme(scheme, content);
    }

    public static String appendParams(String scheme, String content) {
        return buildScheme(scheme, content);
    }

    /**
     * Runs a link of the given type (empty type: content is the link itself) through the app's scheme
     * screen. False when there is nothing to run or no screen answers.
     */
    public static boolean openScheme(Context context, String type, String content) {
        // Callers without an Activity get a new task, since starting an activity from any other
        // context needs one.
        return openScheme(context, type, content, !(context instanceof Activity));
    }

    public static boolean openScheme(Context context, String type, String content, boolean withNewTask) {
        if (context == null || TextUtils.isEmpty(content)) {
            PajkLogger.d(TAG, "nothing to open: " + content);
            return false;
        }
        // The trimmed content and the type go into the scheme screen's intent, and setPackage
        // keeps that intent from reaching another app.
        Intent intent = SchemeItem.getIntent(context, content.trim(), type);
        intent.setPackage(context.getPackageName());
        // NEW_TASK is added for any non-Activity context even when withNewTask is false, because
        // the platform refuses such a start without it.
        if (withNewTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            // True means the screen was started, not that the link was handled.
            return true;
        } catch (ActivityNotFoundException e) {
            PajkLogger.d(TAG, "no screen runs " + content);
            return false;
        }
    }

    /** Runs the link opened from a web page (null: from a native screen); the page gets its answer. */
    public static boolean openScheme(WebView page, Context context, String url) {
        if (page != null && !TextUtils.isEmpty(url)) {
            synchronized (pendingPages) {
                // The page is recorded before the start so that callBack can find it under the
                // same key; a null page or an empty url records nothing.
                pendingPages.put(getSchemeKey(url), page);
            }
        }
        return openScheme(context, null, url);
    }

    /**
     * This method and handleScheme, handleUri, handleUrl, both openUrl methods and execute below
     * are aliases of the two openScheme paths with the same arguments.
     */
    public static boolean handleScheme(Context context, String type, String content) {
        return openScheme(context, type, content);
    }

    public static boolean handleScheme(WebView page, Context context, String url) {
        return openScheme(page, context, url);
    }

    public static boolean handleUri(WebView page, Context context, String url) {
        return openScheme(page, context, url);
    }

    public static boolean handleUrl(WebView page, Context context, String url) {
        return openScheme(page, context, url);
    }

    public static boolean openUrl(Context context, String type, String url) {
        return openScheme(context, type, url);
    }

    public static boolean openUrl(WebView page, Context context, String url) {
        return openScheme(page, context, url);
    }

    public static boolean execute(WebView page, Context context, String url) {
        return openScheme(page, context, url);
    }

    /** Opens the named page (e.g. "Cordova_h5"); nothing when the settings name no address for it. */
    public boolean open(Context context, String pageName) {
        String url = EnvWrapper.getValue(pageName);
        // EnvWrapper.getValue looks up the page name. An empty result returns false without
        // starting anything; otherwise the address opens as a LINK_URL link.
        return !TextUtils.isEmpty(url) && openLink(context, url);
    }

    public boolean openPage(Context context, String pageName) {
        return open(context, pageName);
    }

    /** Shares the named page (e.g. "Advertisement") through the share screen. */
    public void openShare(Context context, String pageName) {
        String url = EnvWrapper.getValue(pageName);
        if (!TextUtils.isEmpty(url)) {
            DialogUtil.startShareActivity(context, null, null, url, null, null, null, null, null, null);
        }
    }

    /** Opens the share screen with the message as the text to share. */
    public void shareDialog(Context context, String shareMessage) {
        DialogUtil.startShareActivity(context, null, shareMessage, null, null, null, null, null, null, null);
    }

    /** Forgets what the last share set up (its result listener and share view). */
    public void cleanShareData() {
        ShareConfig.getInstance().clearData();
    }

    /** Opens a web address in the app's web screen. */
    public static boolean openLink(Context context, String url) {
        return openScheme(context, "LINK_URL", url);
    }

    /**
     * Gives the answer of a link to whoever opened it: a web page (its pajkCallBackMessage, or
     * jsOnMessage when the link is unknown), a scheme executor, or, with no target given, the page
     * that opened the link.
     */
    public static void callBack(Object target, String url, JSONObject result, int code) {
        if (target == null && !TextUtils.isEmpty(url)) {
            synchronized (pendingPages) {
                // With no target, the waiting page is taken out of the map, so an answer reaches a
                // page at most once. A later answer for the same key finds nothing and is only
                // logged.
                target = pendingPages.remove(getSchemeKey(url));
            }
        }
        if (target instanceof WebView) {
            WebView page = (WebView) target;
            if (!TextUtils.isEmpty(url)) {
                // The url goes in as an escaped, quoted JSON string and result as its JSON text,
                // with a null result written as null. loadUrl must be called on the WebView's UI
                // thread.
                page.loadUrl("javascript:pajkCallBackMessage(" + JSONObject.quote(url) + "," + result + "," + code + ");");
            } else {
                // Example: with no url and the result {"ok":1}, the page runs
                // javascript:jsOnMessage({"ok":1});.
                page.loadUrl("javascript:jsOnMessage(" + result + ");");
            }
        } else if (target instanceof SchemeExecutor) {
            ((SchemeExecutor) target).pajkCallBackMessage(url, result, code);
        } else {
            PajkLogger.d(TAG, "no one waits for " + url);
        }
    }

    /** Forgets the pages waiting for answers (a page that loads anew waits for none). */
    public static void clearCache() {
        synchronized (pendingPages) {
            // Drops every waiting page at once, so answers for links that are still open are only
            // logged.
            pendingPages.clear();
        }
    }
}
