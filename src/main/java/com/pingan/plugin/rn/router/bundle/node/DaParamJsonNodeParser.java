/*
 * Pulls da_source and da_biz_type out of the top level of a JSON data object and re-adds them,
 * grouped in one nested object under daParams, changing and returning the same object it was
 * given.
 */
package com.pingan.plugin.rn.router.bundle.node;

import org.json.JSONException;
import org.json.JSONObject;

public class DaParamJsonNodeParser extends JsonNodeParser {
    @Override
    public JSONObject attachDaParams(JSONObject dataObj) {
        if (dataObj == null) {
            return null;
        }
        try {
            JSONObject paramObj = extractDaParams(dataObj);
            if (paramObj != null) {
                // Set only when at least one of the two keys had a value; otherwise the object
                // comes back unchanged with no daParams key.
                dataObj.put("daParams", paramObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JSON errors are printed rather than thrown, so any non-null input is returned to the
        // caller.
        return dataObj;
    }

    // Moves da_source / da_biz_type out of the data object into a separate object
    private JSONObject extractDaParams(JSONObject dataObj) throws JSONException {
        Object daSourceObj = getJsonValue(dataObj, "da_source");
        Object daBizTypeObj = getJsonValue(dataObj, "da_biz_type");
        if (daSourceObj == null && daBizTypeObj == null) {
            return null;
        }
        JSONObject paramObj = new JSONObject();
        if (daSourceObj != null) {
            paramObj.put("da_source", daSourceObj);
            dataObj.remove("da_source");
        }
        if (daBizTypeObj != null) {
            paramObj.put("da_biz_type", daBizTypeObj);
            dataObj.remove("da_biz_type");
        }
        return paramObj;
    }

    private interface BundleKey {

    }

    private interface JsonKey {

    }
}
