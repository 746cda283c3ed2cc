/*
 * Marks scheme JSON with med_source_code 1. Empty input or text that fails to parse is returned
 * unchanged instead of null, so callers always have something to pass on.
 */
package com.pingan.plugin.rn.router.bundle;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgBoxConsultItemSchemeJsonParser extends SchemeJsonParser {

    private interface BundleKey {
        static final String MED_SOURCE_CODE = "med_source_code";
    }

    private interface JsonKey {
    }

    @Override
    public String parse(String schemeJson) {
        if (TextUtils.isEmpty(schemeJson)) {
            return schemeJson;
        }

        JSONObject jBundle = null;
        try {
            jBundle = new JSONObject(schemeJson);
            // Any existing med_source_code value is overwritten with 1.
            jBundle.put(BundleKey.MED_SOURCE_CODE, 1);
        } catch (JSONException e) {
            e.printStackTrace();
            return schemeJson;
        }

        return jBundle.toString();
    }

}
