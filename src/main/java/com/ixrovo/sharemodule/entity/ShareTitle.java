/*
 * Parses a title with a highlighted span from JSON: text, a highlight start and length, normal and
 * highlight colours converted from 0x hex form to #-prefixed form, and a hide flag.
 */
package com.ixrovo.sharemodule.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareTitle implements Serializable {
    private static final long serialVersionUID = 7790818460359035937L;
    public String text;
    public int hStart;
    public int hLength;
    public String color;
    public String hColor;
    public int hide;

    public static ShareTitle deserialize(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return ShareTitle.deserialize(new JSONObject(json));
    }

    public static ShareTitle deserialize(JSONObject jsonObject) throws JSONException {
        if (null == jsonObject || jsonObject == JSONObject.NULL || jsonObject.length() <= 0) {
            return null;
        }

        ShareTitle shareTitle = new ShareTitle();

        if (!jsonObject.isNull("text")) {
            shareTitle.text = jsonObject.optString("text");
        }

        // optInt gives 0 for missing or non-numeric values, so an absent span starts at 0 with
        // length 0.
        shareTitle.hStart = jsonObject.optInt("hStart");
        shareTitle.hLength = jsonObject.optInt("hLength");

        if (!jsonObject.isNull("color")) {
            // A colour not written with a 0x prefix, such as "#FF0000", ends up null rather than
            // kept.
            shareTitle.color = covertHexToColorStr(jsonObject.getString("color"));
        }
        if (!jsonObject.isNull("hColor")) {
            shareTitle.hColor = covertHexToColorStr(jsonObject.getString("hColor"));
        }

        shareTitle.hide = jsonObject.optInt("hide");

        return shareTitle;
    }

    public static String covertHexToColorStr(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String color = null;
        str = str.trim();
        str = str.toLowerCase();
        // Input is trimmed and lowercased first, so " 0xFF3300 " becomes "#ff3300"; the digits
        // after the prefix are not checked.
        if (str.startsWith("0x")) {
            color = "#" + str.substring(2);
        }
        return color;
    }
}
