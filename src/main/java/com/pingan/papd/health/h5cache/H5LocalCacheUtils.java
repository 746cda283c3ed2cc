/*
 * Stores and reads key/value pairs that a web page sends as JSON, then answers the page by calling
 * its jsOnMessage function with action 402: type 2 reports whether a save worked, and type 1
 * returns the key and its stored value. Both methods parse the same H5LocalCacheModel shape. A key
 * is accepted only if its text before the first "_" is an allowed prefix, and that prefix is
 * passed to SharedPreferenceUtil next to the full key.
 */
package com.pingan.papd.health.h5cache;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.papd.health.h5cache.entity.H5LocalCacheModel;
import com.pingan.papd.utils.JsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存和获取h5本地存储
 */
public class H5LocalCacheUtils {

    private static String separator = "_";
    /**
     * Longest value, in characters, that saveCache accepts (4096); null and empty values also
     * pass.
     */
    private static int MAX_VALUE_LENGTH = 4 * 1024;
    // 只允许 duojin_ headline_
    private static String[] allowedPrefixes = {"duojin", "headline"};

    public static void saveCache(Context context, WebView webview, String cacheData) {
        if ((!TextUtils.isEmpty(cacheData) & context != null && webview != null)) {
            try {
                Gson gson = new Gson();
                // The payload carries both fields, e.g. {"key":"duojin_score","value":"5"};
                // malformed JSON throws into the catch below.
                H5LocalCacheModel model = gson.fromJson(cacheData, H5LocalCacheModel.class);
                boolean saveSuccess = false;
                if (model != null && !TextUtils.isEmpty(model.key)) {
                    String prefix = extractPrefix(model.key);
                    // A value longer than 4096 characters is refused whole, not cut, and the reply
                    // then reports false.
                    if (!TextUtils.isEmpty(prefix) && (TextUtils.isEmpty(model.value) || (model.value.length() <= MAX_VALUE_LENGTH))) {
                        SharedPreferenceUtil.putString(context, prefix, model.key, model.value);
                        saveSuccess = true;
                    }
                }
                // The return skips the failure reply below, so on this path the page gets exactly
                // one answer; any exception falls through to that reply with success false.
                JsUtils.callJsFunction(webview, "jsOnMessage", "{\"action\": 402,\"type\": 2 , \"data\": { \"success\":" + saveSuccess + "}}");
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
//        没有webView就不传了
        if (webview != null)
            JsUtils.callJsFunction(webview, "jsOnMessage", "{\"action\": 402,\"type\": 2 , \"data\": { \"success\":false}}");
    }

    public static void loadCache(Context context, WebView webview, String key) {
        String keyContent = "";
        String cacheValue = "";
        if (!TextUtils.isEmpty(key) && context != null) {
            try {
                Gson gson = new Gson();
                // The argument is a JSON object with a key field, not a bare key; unparsable input
                // leaves both reply fields empty.
                H5LocalCacheModel model = gson.fromJson(key, H5LocalCacheModel.class);
                if (model != null && !TextUtils.isEmpty(model.key)) {
                    keyContent = model.key;
                    String prefix = extractPrefix(model.key);
                    if (!TextUtils.isEmpty(prefix)) {
                        cacheValue = SharedPreferenceUtil.getString(context, prefix, model.key);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
//        没有webView就不传了
        if (webview != null) {
            if (keyContent == null) {
                keyContent = "";
            }
            // Both fields are forced to strings so the reply always carries them, since
            // JSONObject.put with a null value drops the name.
            if (cacheValue == null) {
                cacheValue = "";
            }
            JSONObject data = new JSONObject();
            try {
                data.put("action", 402);
                data.put("type", 1);
                JSONObject dataContent = new JSONObject();
                dataContent.put("key", keyContent);
                dataContent.put("value", cacheValue);
                data.put("data", dataContent);
                JsUtils.callJsFunction(webview, "jsOnMessage", data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                // Fallback reply built by hand, with an empty value.
                JsUtils.callJsFunction(webview, "jsOnMessage", "{\"action\": 402,\"type\":1, \"data\": { \"key\":\"" + keyContent + "\",\"value\":\"\"}}");
            }
        }
    }

    /**
     * Returns the key's own spelling of the prefix, not the list entry: "Duojin_x" gives "Duojin",
     * "other_x" gives null, and "_x" gives null because the separator must not be first.
     */
    private static String extractPrefix(String key) {
        if (!TextUtils.isEmpty(key)) {
            int x = key.indexOf(separator);
            if (x > 0) {
                String v = key.substring(0, x);
                String prefix = null;
                // 只接受允许的前缀
                for (String xx : allowedPrefixes) {
                    if (xx.equalsIgnoreCase(v)) {
                        prefix = v;
                        break;
                    }
                }
                return prefix;
            }
        }
        return null;
    }
}
