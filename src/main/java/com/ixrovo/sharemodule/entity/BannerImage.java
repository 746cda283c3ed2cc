/*
 * Builds a banner entry holding an image URL and a scheme URL from JSON text or a parsed
 * JSONObject; the String overload parses and delegates, and both return null when there is nothing
 * to read.
 */
package com.ixrovo.sharemodule.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerImage implements Serializable {
    private static final long serialVersionUID = 4700222497090248249L;
    public String imageUrl;
    public String schemeUrl;

    public static BannerImage deserialize(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return BannerImage.deserialize(new JSONObject(json));
    }

    public static BannerImage deserialize(JSONObject jsonObject) throws JSONException {
        // Null, the JSONObject.NULL sentinel and {} all yield null, so callers must check for null
        // rather than for empty fields.
        if (null == jsonObject || jsonObject == JSONObject.NULL || jsonObject.length() <= 0) {
            return null;
        }

        BannerImage bannerImage = new BannerImage();

        if (!jsonObject.isNull("imageUrl")) {
            bannerImage.imageUrl = jsonObject.optString("imageUrl");
        }

        if (!jsonObject.isNull("schemeUrl")) {
            bannerImage.schemeUrl = jsonObject.optString("schemeUrl");
        }
        return bannerImage;
    }
}
