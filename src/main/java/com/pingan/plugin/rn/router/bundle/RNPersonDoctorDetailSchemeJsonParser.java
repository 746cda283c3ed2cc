/*
 * Parses scheme JSON, runs the object through DaParamJsonNodeParser and returns the resulting
 * object as text. Empty input gives null, and a JSONException is logged and also gives null.
 */
package com.pingan.plugin.rn.router.bundle;

import android.text.TextUtils;

import com.pingan.plugin.rn.router.bundle.node.DaParamJsonNodeParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RNPersonDoctorDetailSchemeJsonParser extends SchemeJsonParser {

    @Override
    public String parse(String schemeJson) {
        if (TextUtils.isEmpty(schemeJson))
            return null;

        try {
            JSONObject schemeData = new JSONObject(schemeJson);
            DaParamJsonNodeParser parser = new DaParamJsonNodeParser();
            JSONObject resultJson = parser.parse(schemeData);
            return resultJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a caught JSONException.
        return null;
    }
}
