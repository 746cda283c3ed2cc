/*
 * Persists a string-to-string map as Gson JSON in SharedPreferences. One name from
 * CheckVersionUtil serves both as the preferences file and as the key inside it. save writes the
 * whole object. load reads it back; on a parse failure it re-serializes the text once through
 * JSONObject, stores that, and parses again.
 */
package com.ixrovo.goodfit.webview.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

import org.json.JSONObject;

public class H5UpdateCacheMap {

    public HashMap<String, String> cacheMap;

    public H5UpdateCacheMap(HashMap<String, String> m) {
        // Copies the given map, so later changes to the caller's map do not reach the cache; a
        // null argument throws.
        cacheMap = new HashMap<>(m);
    }

    public void save(Context context) {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        String name = getStorageName(context);
        SharedPreferences acache = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // commit writes synchronously, so the data is stored before save returns.
        acache.edit().putString(name, json).commit();
    }

    public static H5UpdateCacheMap load(Context context) {
        String name = getStorageName(context);
        SharedPreferences acache = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // With the empty default, Gson returns null when nothing was ever saved.
        String json = acache.getString(name, "");
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, H5UpdateCacheMap.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // 如果格式出现问题，再尝试把json转一次
            JSONObject resultObject = null;
            try {
                resultObject = new JSONObject(json);
                json = resultObject.toString();
                // apply stores the normalized text in the background, so later loads skip this
                // recovery path.
                acache.edit().putString(name, json).apply();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // If the text is still not valid for this class, this second parse throws out of load.
            return gson.fromJson(json, H5UpdateCacheMap.class);
        }
    }

    public static String getStorageName(Context context) {
        return CheckVersionUtil.getInstance().getCacheKey(context, "h5_hashmap_cache");
    }
}
