/*
 * Parses a page's menu JSON into CordovaMenuItem objects and keeps them in the public items list.
 */
package com.pingan.papd.ui.activities.web;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The overflow menu a web page sets: {"items": [{"id": 1, "title": "..."}, ...]} or the bare array. */
public class CordovaMenuItemList {
    public List<CordovaMenuItem> items = new ArrayList<CordovaMenuItem>();

    public static CordovaMenuItemList parse(String options) throws JSONException {
        String text = options.trim();
        // A leading '[' after trimming means the bare array; otherwise a missing "items" key
        // yields an empty list rather than an error. options must not be null, since it is trimmed
        // first.
        JSONArray array = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).optJSONArray("items");
        CordovaMenuItemList list = new CordovaMenuItemList();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // Each element must be an object with an integer-like "id", or a JSONException ends
            // the whole parse, while a missing title becomes "". Example: [{"id":2}] gives one
            // item (2, "").
            JSONObject item = array.getJSONObject(i);
            list.items.add(new CordovaMenuItem(item.getInt("id"), item.optString("title")));
        }
        return list;
    }
}
