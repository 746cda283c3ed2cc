/*
 * Delivers a share result back to the page that asked for it: schemeCallBack picks a
 * SchemeExecutor or a WebView, and for a WebView a javascript: URL is built, calling
 * pajkCallBackMessage with the callBackId taken from the scheme URL, or jsOnMessage when there is
 * none.
 */
package com.ixrovo.sharemodule.scheme;

import android.text.TextUtils;
import android.webkit.WebView;

import com.ixrovo.healthmodulebridge.pajkinterface.SchemeExecutor;
import com.ixrovo.support.logger.PajkLogger;

import org.json.JSONObject;

public class ShareSchemeUtil {

    private static final String TAG = "ShareSchemeUtil";

    public static void schemeCallBack(Object object, String schemeUrl, JSONObject jsonObject, int result) {
        if (object == null) {
            PajkLogger.debug(TAG, "schemeCallBack,The object is null!");
            return;
        }
        // SchemeExecutor is tested first, so an object that is both is handled by it; any other
        // type is ignored without logging.
        if (object instanceof SchemeExecutor) {
            SchemeExecutor wb = (SchemeExecutor) object;
            wb.pajkCallBackMessage(schemeUrl, jsonObject, result);
        } else if (object instanceof WebView) {
            WebView wv = (WebView) object;
            webViewSchemeCallBack(wv,schemeUrl,jsonObject,result);
        }
    }

    public static void webViewSchemeCallBack(WebView wv,String schemeUrl,JSONObject jsonObject,int result) {
        if (wv == null) {
            PajkLogger.d("webcallback", "webViewSchemeCallBack is failed by wb is null");
            return;
        }
        if (TextUtils.isEmpty(schemeUrl)) {
            PajkLogger.d("webcallback", "webViewSchemeCallBack is failed by url is null");
            return;
        }
        String callBackId = extractCallBackId(schemeUrl);
        if (TextUtils.isEmpty(callBackId)) {
            // jsonObject is joined by its string form, so a null object reaches the page as the
            // script literal null.
            String jsOnMessage = "javascript:jsOnMessage(" + jsonObject + ");";
            wv.loadUrl(jsOnMessage);
        } else {
            String pajkCallBackMessage = "javascript:pajkCallBackMessage("
                    + callBackId + "," + jsonObject + "," + result + ");";
            wv.loadUrl(pajkCallBackMessage);
        }
    }
    public static String extractCallBackId(String url) {
        String callBackId = "";
        if (!TextUtils.isEmpty(url)) {
            // Only a parameter preceded by '&' is found, so a callBackId that is the first query
            // parameter yields an empty id.
            int callBackIdIndex = url.indexOf("&callBackId");
            if (callBackIdIndex != -1) {
                String callBackIdStr = "&callBackId";
                // start skips the '&' and end adds the 11 characters of "&callBackId", landing one
                // past the '='; for "a?x=1&callBackId=42&y=2" end is 17 and the id is "42".
                int start = callBackIdIndex + 1;
                int end = start + callBackIdStr.length();
                if (end <= url.length() && end >= 0) {
                    int next = url.indexOf('&', end);
                    callBackId = next == -1 ? url.substring(end) : url.substring(end, next);
                }
            }
        }
        return callBackId;
    }
}
