/*
 * Rewrites scheme JSON text by parsing it and running the object through DaParamJsonNodeParser,
 * then reserializing whatever that parser returns. Empty input or text that fails to parse gives
 * null.
 */
package com.pingan.plugin.rn.router.bundle;

import android.text.TextUtils;

import com.pingan.plugin.rn.router.bundle.node.DaParamJsonNodeParser;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultSchemeJsonParser extends SchemeJsonParser {

    @Override
    public String parse(String schemeJson) {
        if (TextUtils.isEmpty(schemeJson)) {
            return null;
        } else {
            try {
                JSONObject json = new JSONObject(schemeJson);
                DaParamJsonNodeParser daParamJsonNodeParser = new DaParamJsonNodeParser();
                // The returned object replaces json, so only its content is serialized.
                json = daParamJsonNodeParser.parse(json);
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

}
