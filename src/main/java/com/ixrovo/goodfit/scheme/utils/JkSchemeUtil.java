/*
 * Helpers for scheme URLs: recognising them, splitting them into SchemeData, reading and appending
 * their content parameter, dispatching them, and sending results back to the caller.
 * resolveOutsideScheme passes untyped content to resolveScheme, which hands the URL to
 * SchemeRegister; typed content goes to PajkSchemeDispatcher instead. parseScheme produces the
 * name, label and content fields that the scheme handlers match on. callBack delivers a JSON
 * result to whichever kind of object started the request.
 */
package com.ixrovo.goodfit.scheme.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ixrovo.goodfit.scheme.SchemeRegister;
import com.ixrovo.goodfit.scheme.model.SchemeData;
import com.ixrovo.goodfit.scheme.pajkscheme.PajkSchemeDispatcher;
import com.ixrovo.goodfit.webview.SystemWebView;
import com.ixrovo.healthmodulebridge.pajkinterface.SchemeExecutor;
import com.ixrovo.support.logger.PajkLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scheme协议工具类
 */
public class JkSchemeUtil
{
    private static final String TAG = "JkSchemeUtil";

    /**
     * Prefixes checked by isSchemeUrl. The second prefix is accepted only when supportJkScheme is
     * true.
     */
    private static final String sGoFitSchemePrefix = "gofit://";
    private static final String sJKSchemePrefix = "pajk://hybrid";


    public static void resolveOutsideScheme(Context context, String type, String content)
    {
        PajkLogger.d(TAG, "resolveOutSideSchemeUrl content:" + content + " ," +
                "type:" + type);
        // An empty type means content is itself a scheme URL, and the context also serves as the
        // object that receives callbacks.
        if (TextUtils.isEmpty(type))
        {
            resolveScheme(context, context, content);
        }
        else
        {
            PajkSchemeDispatcher.operateUrl(context, type, content);
        }
    }

    /**
     * 解析App通过Scheme协议内部跳转或者App之间交互操作
     */
    public static void resolveScheme(Context context, Object ob, String url)
    {
        PajkLogger.d(TAG, "resolveSchemeUrl url:" + url);
        SchemeRegister.getInstance().dispatch(ob, context, url);
    }

    public static boolean isSchemeUrl(String scheme)
    {
        return isSchemeUrl(scheme, true);
    }

    public static boolean isSchemeUrl(String scheme, boolean supportJkScheme)
    {
        if (!TextUtils.isEmpty(scheme))
        {
            if (scheme.startsWith(sGoFitSchemePrefix)) {
                return true;
            }
            if (supportJkScheme == true && scheme.startsWith(sJKSchemePrefix))
            {
                return true;
            }
        }
        return false;
    }


    // 非http(s)且带host的url视为原生scheme
    public static boolean isNativeUrl(String schemeUrl)
    {
        if (schemeUrl.startsWith("http://") || (schemeUrl.startsWith("https://"))) {
            return false;
        } else {
            Uri localUri = Uri.parse(schemeUrl);
            return localUri != null && !TextUtils.isEmpty(localUri.getHost());
        }
    }

    public static SchemeData parseScheme(String scheme)
    {
        SchemeData data = new SchemeData();
        if (isNativeUrl(scheme))
        {
            Uri localUri = Uri.parse(scheme);
            String str = localUri.getPath();
            data.name = localUri.getHost();
            if (TextUtils.isEmpty(str)) {
                data.label = "";
            } else {
                // Drops the leading '/' of the path.
                data.label = str.substring(1);
            }
            data.content = localUri.getQuery();
        }
        data.description = scheme;

        return data;
    }

    /**
     * 获取JK Scheme的参数值
     */
    public static String getContent(String scheme)
    {
        if (scheme != null)
        {
             // Parser returns the URL-decoded value, or null when there is no content parameter.
             return Parser.getParamValue(scheme, "content");
        }
        else
        {
            return null;
        }
    }

    public static void callBack(Object ob, String method, JSONObject object, int code)
    {
        // object must be non-null, because it is logged before ob is checked.
        PajkLogger.d(TAG, "schemeCallBack url:" + method + " ," +
                "returnData:" + object.toString() + " ," +
                "code:" + code);
        if (ob == null)
        {
            PajkLogger.error(TAG, "schemeCallBack ob == null");
            return;
        }

        // Each supported caller type gets its own callback method. A caller of any other type only
        // causes an error to be logged.
        if (ob instanceof WebView)
        {
            SystemWebView.sendCallBackMessage((WebView)ob, method, object, code);
        }
        else if (ob instanceof SchemeExecutor)
        {
            ((SchemeExecutor)ob).pajkCallBackMessage(method, object, code);
        }
        else if (ob instanceof SchemeNativeCallBack)
        {
            ((SchemeNativeCallBack)ob).onCallBack(method, object, code);
        }
        else
        {
            PajkLogger.error(TAG, "schemeCallBack called failed by ob " + ob.toString());
        }
    }

    public static boolean matchesPath(String url, String uriPath)
    {
        if (TextUtils.isEmpty(url))
        {
            return false;
        }

        int offset = uriPath.indexOf('?');
        if (-1 != offset)
        {
            if (-1 != url.indexOf('?'))
            {
                uriPath = uriPath.substring(0, offset + 1);
            }
            else
            {
                uriPath = uriPath.substring(0, offset);
            }
        }
        return url.startsWith(uriPath);
    }

    public static String appendContent(String scheme, String content)
    {
        try
        {
            if(!TextUtils.isEmpty(content))
            {
                scheme += "content=" + URLEncoder.encode(content, "UTF-8");
            }
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
            // Appends the raw text if the UTF-8 encoding is unavailable.
            scheme += "content=" + content;
        }
        return scheme;
    }

    /**
     * A field of the JSON in a scheme's "content" parameter, e.g. "code" of
     * content={"code":"MUSIC_100"}; null when there is no content.
     */
    public static String getParam(String query, String key)
    {
        return optJsonString(getContent(query), key);
    }

    /**
     * URL-decodes a scheme parameter as UTF-8.
     */
    public static String decode(String value) throws UnsupportedEncodingException
    {
        return java.net.URLDecoder.decode(value, "UTF-8");
    }

    /**
     * 获取字符串的某个字段值
     */
    public static String optJsonString(String json, String key)
    {
        if (TextUtils.isEmpty(json))
        {
            return null;
        }
        // Starts as "" so that invalid JSON returns an empty string, unlike the null returned for
        // empty input. optString also gives "" for a missing key.
        String result = "";
        try
        {
            JSONObject object = new JSONObject(json);
            result = object.optString(key);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取字符串的某个字段值
     */
    public static JSONObject optJsonObject(String json, String key)
    {
        if (TextUtils.isEmpty(json))
        {
            return null;
        }
        // A missing key, a value that is not an object, and invalid JSON all leave this null.
        JSONObject result = null;
        try
        {
            JSONObject object = new JSONObject(json);
            result = object.optJSONObject(key);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    // 得到Schema,不含Content内容
    public static String stripQuery(String schemeUrl)
    {
        if (TextUtils.isEmpty(schemeUrl)) {
            return null;
        }

        if(!isSchemeUrl(schemeUrl, false)) {
            return null;
        }

        int offset = schemeUrl.indexOf('?');
        if (-1 != offset) {
            return schemeUrl.substring(0, offset);
        }
        return schemeUrl;
    }
}
