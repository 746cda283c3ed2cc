/*
 * Bridges native code and H5 pages. It broadcasts named events with a Bundle under
 * action_msg_native_to_js, turns a Bundle into a JSON string, and builds and runs javascript: URLs
 * in a WebView. callJsFunction relies on buildJsCall, which wraps the call in a typeof check so a
 * missing page function does nothing instead of raising an error.
 */
package com.pingan.papd.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsUtils {

    /**
     * 发送native调用h5的消息广播
     * native to js
     * @param name    h5端需要接收的事件名称
     * @param params  h5端需要接收的事件消息，没有可传空
     */
    public static void sendNativeToJsBroadcast(Context context, String name, Bundle params) {
        if (context == null || TextUtils.isEmpty(name)) {
            return;
        }
        Intent intent = new Intent("action_msg_native_to_js");
        intent.putExtra("action_msg_key_name", name);
        intent.putExtra("action_msg_key_params", params);
        context.sendBroadcast(intent);
    }

    /**
     * Turns each Bundle entry into a JSON field; a null bundle gives the empty string. String
     * values are tried as a JSON object, then as a JSON array, then kept as text, so "{\"a\":1}"
     * nests as an object, "[1,2]" as an array and "abc" stays a string. Other values go to
     * JSONObject.put as they are, and a value it rejects is printed and left out.
     */
    public static String bundleToJsonString(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                String stringValue = String.valueOf(value);
                try {
                    json.put(key, new JSONObject(stringValue));
                } catch (JSONException e) {
                    try {
                        json.put(key, new JSONArray(stringValue));
                    } catch (JSONException e1) {
                        try {
                            json.put(key, stringValue);
                        } catch (JSONException e2) {
                            continue;
                        }
                    }
                }
            } else {
                try {
                    json.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json.toString();
    }

    /**
     * 根据提供的function name和参数运行
     */
    public static void callJsFunction(WebView webView, String functionName, String... params) {
        if (webView == null) {
            logJsCall("WebView is null");
            return;
        }
        if (TextUtils.isEmpty(functionName)) {
            logJsCall("functionName is null");
            return;
        }
        webView.loadUrl(buildJsCall(functionName, params));
    }

    /**
     * 构建Js调用的脚本内容
     *
     * @return js代码
     */
    public static String buildJsCall(String functionName, String... params) {
        // Parameters are joined by commas as given, so callers must pass JavaScript literals
        // themselves: buildJsCall("cb", "'ok'", "1") yields cb('ok',1) inside the guard. With no
        // parameters, paramsString stays null and concatenation writes null, giving cb(null).
        StringBuilder paramsBuilder = null;
        if (params != null && params.length != 0) {
            paramsBuilder = new StringBuilder();
            int length = params.length;
            for (int i = 0; i < length; i++) {
                String parameter = params[i];
                if (i == 0) {
                    paramsBuilder.append(parameter);
                } else {
                    paramsBuilder.append(",").append(parameter);
                }
            }
        }
        String paramsString = null;
        if (paramsBuilder != null) {
            paramsString = paramsBuilder.toString();
        }
        String js = "javascript:(function(){ if(typeof(" + functionName + ")==='function'){" + functionName + "(" + paramsString + "); } })();";
        logJsCall(js);
        return js;
    }

    public static void logJsCall(String jsString) {
        if (!TextUtils.isEmpty(jsString)) {
            Log.i("jayson callBackToH5", jsString);
        }
    }

    /**
     * 关闭空页面(页面body没有子元素时关闭)
     */
    public static void closeEmptyPage(WebView mWebView){
        if(mWebView != null){
            mWebView.loadUrl("javascript:(function(){ if(document.body.childElementCount == 0){ setTimeout(function(){window.location.href = \"pajk://global_page_close?\"}); } })();");
        }
    }
}
