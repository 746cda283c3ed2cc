/*
 * Builds the bridge between sign-in pages and native code. initInjectedNatvieFunToJS uses
 * reflection to find the bridge class's public static methods whose first parameter is
 * HFJsCallbackParam, then generates a script with one YztHyperion stub per method. The stubs call
 * H._call, which only getCommonInjectedJS defines, so both scripts must be loaded into the page. A
 * stub call becomes a prompt text of the form doNativeCall decodes, looks up in METHODS and
 * invokes.
 */
package com.pingan.anydoor.rymlogin.library.hybrid;

import android.webkit.WebView;

import com.pingan.anydoor.rymlogin.library.hflog.YLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sign-in pages' bridge: each public static method (HFJsCallbackParam[, String]) of H5Common is
 * YztHyperion.&lt;name&gt;(success, fail[, data]) in the page, sent through prompt() as
 * {"method":name,"args":[success, fail, data]}.
 */
public class HFNativeFunManager {
    private static final String TAG = "HFNativeFunManager";
    private static final String BRIDGE_CLASS = "com.pingan.anydoor.rymlogin.sdk.bridge.H5Common";
    /**
     * Maps each method name to its method, in the order found, which is also the order of the
     * generated stubs. A second method with the same name replaces the first.
     */
    private static final Map<String, Method> METHODS = new LinkedHashMap<String, Method>();
    /**
     * Until initialization runs, the injected script does nothing.
     */
    private static String injectedJS = "javascript:void(0)";

    public static synchronized void initInjectedNatvieFunToJS() {
        // Once any method is registered, later calls return at once. If none was found, the lookup
        // runs again on the next call.
        if (!METHODS.isEmpty()) {
            return;
        }
        try {
            for (Method m : Class.forName(BRIDGE_CLASS).getMethods()) {
                Class<?>[] p = m.getParameterTypes();
                if (Modifier.isStatic(m.getModifiers()) && p.length > 0 && p[0] == HFJsCallbackParam.class) {
                    METHODS.put(m.getName(), m);
                }
            }
        } catch (Throwable e) {
            // A missing bridge class leaves METHODS empty, and the script below then defines no
            // stubs.
            YLog.d(TAG, "no bridge " + BRIDGE_CLASS);
        }
        StringBuilder js = new StringBuilder("javascript:(function(){var H=window.YztHyperion=window.YztHyperion||{};");
        for (String method : METHODS.keySet()) {
            // For a method named login this appends "H.login=function(){return
            // H._call('login',[].slice.call(arguments));};", which forwards all page arguments as
            // one array.
            js.append("H.").append(method).append("=function(){return H._call('").append(method)
                    .append("',[].slice.call(arguments));};");
        }
        js.append("})()");
        injectedJS = js.toString();
    }

    public static String getInjectedJSString() {
        return injectedJS;
    }

    public static String getCommonInjectedJS() {
        // The if(H._call)return guard keeps the first H._call and its counter when the script
        // loads twice. Each function argument is stored as YztHyperion._cbN, with N counting from
        // 0, and is replaced by that name, so the JSON sent through prompt holds only names.
        return "javascript:(function(){var H=window.YztHyperion=window.YztHyperion||{};if(H._call)return;H._n=0;"
                + "H._call=function(m,a){for(var i=0;i<a.length;i++){if(typeof a[i]=='function'){"
                + "var n='_cb'+(H._n++);H[n]=a[i];a[i]='YztHyperion.'+n;}}"
                + "return prompt(JSON.stringify({method:m,args:a}));};})()";
    }

    public static boolean isCommonModule() {
        return false;
    }

    public static String doNativeCall(String message, String domain, WebView view) {
        try {
            JSONObject call = new JSONObject(message);
            Method method = METHODS.get(call.optString("method"));
            // An unknown or missing method name answers "error" without invoking anything.
            if (method == null) {
                return "error";
            }
            JSONArray args = call.optJSONArray("args");
            if (args == null) {
                args = new JSONArray();
            }
            // Argument 0 is the success callback name and argument 1 the fail one; both are ""
            // when absent.
            HFJsCallbackParam param = new HFJsCallbackParam(args.optString(0, ""), args.optString(1, ""),
                    view instanceof HFWebView ? (HFWebView) view : null);
            Object[] values = new Object[method.getParameterTypes().length];
            values[0] = param;
            // Java parameter i takes page argument i + 1. For args ["cb0","cb1","abc"] and a
            // method (HFJsCallbackParam, String), values is [param, "abc"]. Missing or JSON null
            // arguments become null.
            for (int i = 1; i < values.length; i++) {
                Object v = args.opt(i + 1);
                values[i] = v == null || v == JSONObject.NULL ? null : String.valueOf(v);
            }
            Object result = method.invoke(null, values);
            return result == null ? "" : String.valueOf(result);
        } catch (Exception e) {
            YLog.e(TAG, String.valueOf(e));
            return "error";
        }
    }
}
