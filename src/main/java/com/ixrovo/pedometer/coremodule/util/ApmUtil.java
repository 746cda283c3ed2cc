/*
 * Sends pedometer outcome events to the analysis service under one event name. reportResult sends
 * success, code and message; reportExtra sends a JSON object as a string.
 */
package com.ixrovo.pedometer.coremodule.util;

import android.content.Context;

import com.ixrovo.healthmodulebridge.ServiceManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports how the step data calls went to the analysis service.
 */
public class ApmUtil {

    private static final String EVENT = "pedometer_apm";

    public static void reportResult(Context context, boolean ok, int code, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("ok", ok);
        params.put("code", code);
        params.put("msg", msg);
        ServiceManager.get().getAnalysisService().onEventMap(context, EVENT, null, params);
    }

    public static void reportExtra(Context context, JSONObject extra) {
        Map<String, Object> params = new HashMap<>();
        // The JSON goes as its string form; a null extra throws NullPointerException.
        params.put("extra", extra.toString());
        ServiceManager.get().getAnalysisService().onEventMap(context, EVENT, null, params);
    }
}
