/*
 * Connects page JavaScript to native code in three steps. First, initInjectedNatvieFunToJS scans
 * the bridge classes by reflection and groups every eligible method by name. Second, the page must
 * load getCommonInjectedJS, which defines Hyperion._call, before the per-method stubs from
 * getInjectedJSString, or the stubs have nothing to call. Third, doNativeCall parses the JSON a
 * stub sends through prompt(), picks the overload by argument count, converts the arguments to its
 * parameter types and invokes it.
 */
package com.pingan.anydoor.library.hybrid;

import com.pingan.anydoor.library.hflog.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The page-to-native bridge. Each public static method (HFJsCallbackParam, ...) of the bridge classes
 * becomes Hyperion.&lt;name&gt;(success, fail, args...) in the page; a call reaches doNativeCall through
 * prompt() as {"method":name,"types":[...],"args":[success, fail, args...]}.
 */
public class HFNativeFunManager {
    private static final String TAG = "HFNativeFunManager";

    /** The bridge classes, by name so that the library needs none of them to build. */
    private static final String[] BRIDGE_CLASSES = {
            "com.pingan.anydoor.hybird.bridge.ADH5IfCommon",
            "com.pingan.anydoor.hybird.bridge.ADH5IfLogin",
            "com.pingan.anydoor.hybird.bridge.ADH5IfShare"
    };

    /**
     * Maps a method name to all of its overloads across the bridge classes, in discovery order. A
     * LinkedHashMap keeps the generated stubs in a stable order.
     */
    private static final Map<String, List<Method>> METHODS = new LinkedHashMap<String, List<Method>>();
    /**
     * Until init finds at least one method this is a no-op URL, so injecting it early does
     * nothing.
     */
    private static String injectedJS = "javascript:void(0)";

    public static synchronized void initInjectedNatvieFunToJS() {
        // The scan runs once; if no bridge class loads, METHODS stays empty and the next call
        // tries again.
        if (!METHODS.isEmpty()) {
            return;
        }
        for (String name : BRIDGE_CLASSES) {
            try {
                for (Method m : Class.forName(name).getMethods()) {
                    Class<?>[] p = m.getParameterTypes();
                    // Only static methods whose first parameter is HFJsCallbackParam qualify; the
                    // remaining parameters are filled from the page's arguments.
                    if (Modifier.isStatic(m.getModifiers()) && p.length > 0 && p[0] == HFJsCallbackParam.class) {
                        if (!METHODS.containsKey(m.getName())) {
                            METHODS.put(m.getName(), new ArrayList<Method>());
                        }
                        METHODS.get(m.getName()).add(m);
                    }
                }
            } catch (Throwable e) {
                Logger.d(TAG, "no bridge " + name);
            }
        }
        StringBuilder js = new StringBuilder("javascript:(function(){var H=window.Hyperion=window.Hyperion||{};");
        for (String method : METHODS.keySet()) {
            js.append("H.").append(method).append("=function(){return H._call('").append(method)
                    .append("',[].slice.call(arguments));};");
        }
        js.append("})()");
        injectedJS = js.toString();
    }

    public static String getInjectedJSString() {
        return injectedJS;
    }

    /** Turns function arguments into named callbacks and sends the call through prompt(). */
    public static String getCommonInjectedJS() {
        // The if(H._call)return guard keeps a repeated injection from resetting the callback
        // counter. A function argument is stored as H._cbN and replaced by the string
        // "Hyperion._cbN", so only JSON reaches native code. H._callback evaluates a callback name
        // and calls it with (payload, status).
        return "javascript:(function(){var H=window.Hyperion=window.Hyperion||{};if(H._call)return;H._n=0;"
                + "H._call=function(m,a){var t=[];for(var i=0;i<a.length;i++){if(typeof a[i]=='function'){"
                + "var n='_cb'+(H._n++);H[n]=a[i];a[i]='Hyperion.'+n;}t.push(typeof a[i]);}"
                + "return prompt(JSON.stringify({method:m,types:t,args:a}));};"
                + "H._callback=function(f,s,p){var c=eval(f);if(typeof c=='function')c(p,s);};})()";
    }

    public static boolean isCommonModule() {
        return false;
    }

    /**
     * Runs one call from a page and returns what the method returned ("" when it returns nothing,
     * "error" when the call can't be made).
     */
    public static String doNativeCall(String message, String domain, String webview) {
        try {
            JSONObject call = new JSONObject(message);
            JSONArray args = call.optJSONArray("args");
            if (args == null) {
                args = new JSONArray();
            }
            // Page args are [success, fail, values...], so args.length()-1 equals the Java
            // parameter count, since HFJsCallbackParam takes the place of the two callbacks. For
            // args ["Hyperion._cb0","Hyperion._cb1","t",3], count is 3 and a (HFJsCallbackParam,
            // String, int) overload matches.
            Method method = pick(METHODS.get(call.optString("method")), args.length() - 1);
            if (method == null) {
                Logger.d(TAG, "no native method for " + message);
                return "error";
            }
            HFJsCallbackParam param = new HFJsCallbackParam(args.optString(0, ""), args.optString(1, ""), webview);
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            values[0] = param;
            for (int i = 1; i < types.length; i++) {
                // Java parameter i takes page argument i+1: parameter 1 takes args[2], the first
                // value after the callbacks. Missing trailing values arrive as null and become
                // defaults in convert.
                values[i] = convert(args.opt(i + 1), types[i]);
            }
            // Exceptions thrown inside the bridge method, bad argument conversions and wrong
            // argument types are all caught below and answered with "error".
            Object result = method.invoke(null, values);
            return result == null ? "" : String.valueOf(result);
        } catch (Exception e) {
            Logger.e(TAG, e);
            return "error";
        }
    }

    /** Of a name's overloads, the one taking as many values as the page sent (else the nearest). */
    private static Method pick(List<Method> methods, int count) {
        if (methods == null) {
            return null;
        }
        // The list is never empty, because a name is only added together with a method. Among
        // candidates equally far from count the first one kept wins, because only a strictly
        // nearer one replaces it.
        Method best = methods.get(0);
        for (Method m : methods) {
            int n = m.getParameterTypes().length;
            if (n == count) {
                return m;
            }
            if (Math.abs(n - count) < Math.abs(best.getParameterTypes().length - count)) {
                best = m;
            }
        }
        return best;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || value == JSONObject.NULL) {
            // Missing values become 0 for int and long and false for boolean, through the same
            // parsing path as "0"; boxed and other types receive null.
            return type.isPrimitive() ? convert("0", type) : null;
        }
        if (type == int.class || type == Integer.class) {
            // Numbers are truncated, so 3.7 gives 3. Text such as "abc" throws
            // NumberFormatException, which doNativeCall turns into "error".
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
        }
        if (type == boolean.class || type == Boolean.class) {
            // Only the text "true", in any case, gives true; 1 or "yes" give false.
            return Boolean.parseBoolean(String.valueOf(value));
        }
        // Every other parameter type receives a String, so a JSON object argument arrives as its
        // JSON text.
        return String.valueOf(value);
    }
}
