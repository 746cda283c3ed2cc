/*
 * Wraps a bridge call's result in an HFHybridEvent on the SDK event bus, first turning the value
 * into a JavaScript literal.
 */
package com.pingan.anydoor.hybird.bridge;

import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.hybrid.HFHybridEvent;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends a bridge call's answer back to the page that made it (1001 success, 1002 fail). The calling
 * WebView runs callback(answer): a JSON answer goes as it is, other text as a string.
 */
public class ADH5IfManager {

    public static void postEventJson(HFJsCallbackParam param, int status, String json) {
        postEvent(param, status, json, "Json");
    }

    public static void postEventObject(HFJsCallbackParam param, int status, String value) {
        postEvent(param, status, value, "Object");
    }

    public static void postEvent(HFJsCallbackParam param, int status, String value, String returnType) {
        // Without a callback parameter there is no page to answer, so nothing is posted.
        if (param == null) {
            return;
        }
        // The literal is wrapped in parentheses: the value "ok" becomes ("ok").
        EventBus.getDefault().post(new HFHybridEvent(param, status, "(" + toJs(value) + ")"));
    }

    /** The answer as a JavaScript value. */
    static String toJs(String value) {
        if (value == null) {
            return "null";
        }
        String text = value.trim();
        try {
            if (text.startsWith("{")) {
                // Parsing and then printing again checks that the text really is JSON; the input
                // {"a":1}  is sent as {"a":1}.
                return new JSONObject(text).toString();
            }
            if (text.startsWith("[")) {
                return new JSONArray(text).toString();
            }
        } catch (Exception ignored) {
            // not JSON: sent as a string
        }
        // Anything else, broken JSON included, is escaped and quoted as a string, using the
        // untrimmed value: hello becomes "hello".
        return JSONObject.quote(value);
    }
}
