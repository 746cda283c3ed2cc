/*
 * Builds the signed query string appended to web URLs. createBaseParams gathers SSO signature
 * values and device and app info into a map, optional JSON extras are merged in, and joinQuery
 * joins the map into key=value pairs separated by &. Both public builders return null when there
 * is no current LoginInfo. The other helpers strip a query from a URL and recognize one native
 * redirect URL.
 */
package com.pingan.anydoor.hybird.utils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.utils.SHASignUtils;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建web url辅助类
 */
public class WebUrlParams {

    /***
     * 每个url追加必须的字段
     *
     * @return 一个整条字符串，包含以下字段：
     *         SHA1Value
     *         timestamp
     *         SSOTicket
     *         deviceId
     *         deviceType
     *         osVersion
     *         anyDoorSdkVersion
     *         appId
     *         appVersion
     */
    public static String buildSignedParams() {

        // Checked first so callers get null rather than an unsigned string when nobody is logged
        // in.
        LoginInfo loginInfo = ADLoginManager.getInstance().getLoginInfo();

        if (loginInfo == null) {
            return null;
        }

        Map<String, String> signedParams = createBaseParams();
        String paramsString = joinQuery(signedParams);
        Logger.i(WebViewHelper.LOG_WEBVIEW, paramsString);
        return paramsString;
    }

    /**
     * 在自定义参数的url上拼装参数
     *
     * @param params 自定义参数格式为json
     */
    public static String buildSignedParamsWithExtra(String params) {

        // A null extra behaves exactly like buildSignedParams.
        if (params == null) {
            return buildSignedParams();
        }

        LoginInfo loginInfo = ADLoginManager.getInstance().getLoginInfo();
        if (loginInfo == null) {
            return null;
        }

        Map<String, String> signedParams = createBaseParams();

        try {
            // Extra keys overwrite base keys of the same name, and optString turns every value
            // into a string. If parsing fails, the constructor throws before any put, so only the
            // base parameters are returned.
            JSONObject json = new JSONObject(params);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                signedParams.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            Logger.e(e);
        }

        return joinQuery(signedParams);
    }

    /**
     * Pair order follows HashMap iteration and is unspecified. Keys are written raw and only
     * values are encoded; example: deviceType "a b" gives deviceType=a+b, since URLEncoder turns
     * spaces into +.
     */
    private static String joinQuery(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return "";
        }

        Set<String> keys = params.keySet();
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (String key : keys) {
            if (i++ != 0) {
                builder.append("&");
            }
            builder.append(key).append("=").append(urlEncode(params.get(key)));
        }

        return builder.toString();
    }

    private static Map<String, String> createBaseParams() {

        LoginInfo loginInfo = ADLoginManager.getInstance().getLoginInfo();

        if (loginInfo == null) {
            return null;
        }


        // The ticket is read from this map under the key ssoTicket and published as SSOTicket.
        Map<String, String> shaValues = SHASignUtils.getSSOSHA1(loginInfo.mamcSsoTicket, loginInfo.key);

        Map<String, String> newParams = new HashMap<String, String>();


        AnydoorInfoInternal info = AnydoorInfoInternal.getInstance();

        newParams.put("SHA1Value", shaValues.get("SHA1Value"));
        newParams.put("timestamp", shaValues.get("timestamp"));
        newParams.put("SSOTicket", shaValues.get("ssoTicket"));
        newParams.put("deviceId", info.deviceId);
        newParams.put("deviceType", info.deviceType);
        newParams.put("osVersion", info.osVersion);
        newParams.put("anyDoorSdkVersion", info.sdkVersion);
        newParams.put("appVersion", info.appVersion);
        newParams.put("appId", info.appId);

        return newParams;
    }

    /**
     * Any exception while encoding, including one from a null value, becomes an empty string, so a
     * missing field appears as "key=" in the query.
     */
    private static String urlEncode(String value) {

        String encodeValue = null;

        try {
            encodeValue = URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            Logger.e(WebViewHelper.LOG_WEBVIEW, e.toString());
            encodeValue = "";
        }

        return encodeValue;
    }

    public static boolean handleRedirect(String url, PluginInfo pluginInfo) {
        boolean handled = false;
        // Only this exact URL is handled; it requests personal-center info and tells the caller
        // the navigation was consumed.
        if ("redirecttosdknativeplugin://personalcenter".equals(url)) {
            ADPersonalCenterManager.getInstance().requestPCenterInfo(null);
            handled = true;
        }

        return handled;
    }


    public static String stripQuery(String url) {

        String baseUrl = "";

        if (url != null) {

            String[] baseUrls = url.split("[?]");
            if (baseUrls != null && baseUrls.length > 1) {
                baseUrl = baseUrls[0];
            }

        }

        return baseUrl;
    }

}
