/*
 * Static handlers that the JavaScript bridge calls for login-page actions. Each one first answers
 * the page by posting a 1001 event through ADH5IfManager. Except for the analytics handler, each
 * then tells the calling view's HFWebViewListener to close, using one of HFWebView's close codes.
 * The view is reached through jsParam.getmWebview(), so these handlers need a parameter bound to a
 * live HFWebView with a listener set.
 */
package com.pingan.anydoor.rymlogin.sdk.bridge;

import android.text.TextUtils;

import com.pingan.anydoor.rymlogin.library.hflog.YLog;
import com.pingan.anydoor.rymlogin.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.rymlogin.library.hybrid.HFWebView;
import com.pingan.anydoor.rymlogin.sdk.common.Constants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5Common {

    private static String TAG = "H5Common";

    public static void registSuccess(HFJsCallbackParam jsParam, String returnInfo) {
        YLog.i(TAG, "------------------->tokenJson:" + returnInfo);
        ADH5IfManager.postEventJson(jsParam, 1001, "success");
        // Only this close path forwards returned info to the listener; the others pass an empty
        // string.
        jsParam.getmWebview().getHFWebViewListener().getWebviewStatus(HFWebView.WEBVIEW_REGIST_CLOSE, returnInfo);
    }

    public static void yztSaveTalkingData(HFJsCallbackParam jsParam, String jsonData) {
        YLog.i(TAG, "------------------->saveTalkingData:" + jsonData + "/returnType");
        try {
            // Expects an object with event, label and map. The map may be a nested object or a
            // string holding one, since optString yields its JSON text either way. Each of its
            // keys becomes a string entry, e.g. {"a":1} gives key a with value "1".
            JSONObject jsonObject = new JSONObject(jsonData);
            String label = jsonObject.optString("label");
            String event = jsonObject.optString("event");
            String strMap = jsonObject.optString("map");
            HashMap<String, String> map = new HashMap<String, String>();
            if (!TextUtils.isEmpty(strMap)) {
                JSONObject jsonObjectMap = new JSONObject(strMap);
                JSONArray jsonArray = jsonObjectMap.names();
                if (jsonArray != null && jsonArray.length() > 0) {
                    int j_size = jsonArray.length();
                    for (int i = 0; i < j_size; i++) {
                        String strKey = jsonArray.optString(i);
                        String strValue = jsonObjectMap.optString(strKey);
                        map.put(strKey, strValue);
                    }
                }
            }

            //上报talkingdata
            Constants.getYztLoginSdkBean().setTalkingData(event, label, map);
            ADH5IfManager.postEventJson(jsParam, 1001, "success");

        } catch (JSONException e) {
            YLog.d(TAG, e.toString());
            // Parse failures still post status 1001, so the page's success callback receives error
            // as its payload.
            ADH5IfManager.postEventJson(jsParam, 1001, "error");
        }
    }

    public static void forgetPwdSuccess(HFJsCallbackParam jsParam) {
        ADH5IfManager.postEventJson(jsParam, 1001, "success");
        jsParam.getmWebview().getHFWebViewListener().getWebviewStatus(HFWebView.WEBVIEW_FOGETPW_CLOSE, "");
    }

    public static void closeWebView(HFJsCallbackParam jsParam) {
        ADH5IfManager.postEventJson(jsParam, 1001, "success");
        jsParam.getmWebview().getHFWebViewListener().getWebviewStatus(HFWebView.WEBVIEW_CLOSE, "");
    }
}
