/*
 * Reads headline-tab settings from EnvWrapper: a home URL tagged with business=tab, and a React
 * Native scheme model.
 */
package com.pingan.papd.utils;

import android.text.TextUtils;

import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.reactnative.model.RnSchemeModel;

import org.json.JSONException;

public class HeadlineTabUtil {

    public static String getHeadlineTabUrl() {
        String url = EnvWrapper.getValue("HealthHeadLineHomeURL");
        if (!TextUtils.isEmpty(url)) {
            // The separator depends on whether a query is present: a/b becomes a/b?business=tab,
            // and a/b?x=1 becomes a/b?x=1&business=tab. An empty value is returned unchanged.
            if (url.contains("?")) {
                url += "&business=tab";
            } else {
                url += "?business=tab";
            }
        }
        return url;
    }

    /**
     * Get Headline tab entry
     */
    public static RnSchemeModel getHeadlineTabEntry() {
        RnSchemeModel schemeModel = null;
        String entry = EnvWrapper.getValue("headline.tab.entry");
        try {
            schemeModel = RnSchemeModel.deserialize(entry);
            // Null is returned when parsing fails or the model is invalid.
            if (schemeModel != null && schemeModel.isModelValidForConfig()) {
                return schemeModel;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
