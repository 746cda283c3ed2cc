/*
 * Builds the launch request for a React Native page and starts it. route takes the context and
 * parameter map from RouterParams. buildRouteJson reads the plugin, module and component
 * identifiers and an optional params text from that map, and writes them as JSON with the type
 * fixed to "1". route passes that JSON to ReactUtils.startRNPage. If any identifier is missing or
 * empty, buildRouteJson gives null, and route still passes the null on and reports true.
 */
package com.pingan.plugin.rn.router;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.reactnative.utils.ReactUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线问诊路由，通过RN打开页面
 */
public class MedicalPageRouter implements IMedicalRouter<RouterParams, Boolean> {

    private String getPluginId(Map<String, Object> params) {
        return getStringParam(params, "plugin_id");
    }

    private String getModuleId(Map<String, Object> params) {
        return getStringParam(params, "module_id");
    }

    private String getComponentName(Map<String, Object> params) {
        return getStringParam(params, "component_name");
    }

    private String getParams(Map<String, Object> params) {
        return getStringParam(params, "params");
    }

    /**
     * Returns the value only when it is a String. A missing key or any other type, such as the
     * number 12, gives null, which allNotEmpty treats as empty.
     */
    private String getStringParam(Map<String, Object> params, String key) {
        String stringValue = null;
        if (params.containsKey(key)) {
            Object value = params.get(key);
            if (value instanceof String) {
                stringValue = (String) value;
            }
        }
        return stringValue;
    }

    private String buildRouteJson(RouterParams params) {
        Map<String, Object> routerParamMap = params.getParamMap();
        String pluginId = getPluginId(routerParamMap);
        String moduleId = getModuleId(routerParamMap);
        String componentName = getComponentName(routerParamMap);

        // Returns before any JSON is built, so a request without all three identifiers yields
        // null.
        if (!allNotEmpty(pluginId, moduleId, componentName))
            return null;

        String paramsStr = getParams(routerParamMap);

        JSONObject json = new JSONObject();
        try {
            json.put("pluginid", pluginId);
            json.put("moduleid", moduleId);
            json.put("componentname", componentName);

            // The params text must itself be a JSON object. If it is not, such as "abc", the
            // JSONException skips both "params" and "type", and the text of the three identifiers
            // is still returned.
            if (!TextUtils.isEmpty(paramsStr)) {
                JSONObject jsonParams = new JSONObject(paramsStr);
                json.put("params", jsonParams);
            }
            json.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private boolean allNotEmpty(String pluginId, String moduleId, String componentName) {
        return !TextUtils.isEmpty(pluginId) && !TextUtils.isEmpty(moduleId) && !TextUtils.isEmpty(componentName);
    }

    @Override
    public Boolean route(RouterParams params) {
        Context context = params.getContext();
        // buildRouteJson may be null here; it is handed over as is.
        ReactUtils.startRNPage(context, buildRouteJson(params));
        return true;
    }

    private interface IRNSchemeModel {
    }

}
