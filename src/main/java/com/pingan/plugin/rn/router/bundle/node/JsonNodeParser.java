/*
 * Base for parsers that rewrite part of a JSON object: parse hands the object to attachDaParams,
 * which edits it and returns it.
 */
package com.pingan.plugin.rn.router.bundle.node;

import org.json.JSONObject;

/**
 * Reworks one part of a scheme's JSON object in place.
 */
public abstract class JsonNodeParser {

    public JSONObject parse(JSONObject json) {
        return attachDaParams(json);
    }

    public abstract JSONObject attachDaParams(JSONObject dataObj);

    /**
     * The value under key, or null when it is absent or JSON null.
     */
    protected Object getJsonValue(JSONObject json, String key) {
        Object value = json.opt(key);
        // Mapping JSONObject.NULL to null lets callers test for null alone.
        return value == JSONObject.NULL ? null : value;
    }
}
