/*
 * Turns a plugin-list JSON text into a PluginParseResult: the outer object is read with org.json,
 * and each element of data is handed, as its own text, to one shared Gson instance.
 */
package com.pingan.anydoor.sdk.module.plugin.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingan.anydoor.library.hflog.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a plugin list {"appId":..,"dataVersion":..,"data":[plugin, ...]} into PluginInfo objects.
 */
public class PluginJsonConstruct {
    private static final Gson GSON = new Gson();

    /**
     * @param keepHidden false drops the plugins marked hidden ("isHide":"Y")
     * @return null when the text is no plugin list
     */
    public static PluginParseResult parsePluginBody(String json, boolean keepHidden) {
        try {
            JSONObject body = new JSONObject(json);
            PluginParseResult result = new PluginParseResult();
            result.appId = body.optString("appId");
            result.dataVersion = body.optString("dataVersion");
            result.data = new ArrayList<PluginInfo>();
            // A missing or non-array data gives an empty list rather than null, because the loop
            // checks for null; optString above gives "" for a missing appId or dataVersion.
            JSONArray data = body.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                // An element that is not an object throws here, and the whole parse then returns
                // null, not just that item.
                JSONObject item = data.getJSONObject(i);
                PluginInfo info = GSON.fromJson(item.toString(), PluginInfo.class);
                info.url4BadNetwork = item.optString("url4BadNetWork", info.url4BadNetwork);
                if (keepHidden || !"Y".equals(info.isHide)) {
                    result.data.add(info);
                }
            }
            return result;
        } catch (Exception e) {
            Logger.e("PluginJsonConstruct", e);
            return null;
        }
    }
}
