/*
 * Builds a holder for a config string and its last modification time from a JSON object. Outside
 * this package, parseConfigProfile is the only way to get one, because the constructor is
 * package-private.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Api_SNATCH_ConfigProfile {
    private static final String TAG = "ConfigProfile";
    private static final String KEY_CONFIG_INFO = "configInfo";
    private static final String KEY_MODIFY_TIME = "lastModifyTime";
    public String configInfo = null;
    public long lastModifyTime = 0;

    Api_SNATCH_ConfigProfile() {

    }

    /**
     * Returns null only when the object is null. Each key is read in its own try block, so a
     * missing or unconvertible key just leaves its default. For example, {"configInfo":"x"} gives
     * configInfo "x" and lastModifyTime 0.
     */
    public static Api_SNATCH_ConfigProfile parseConfigProfile(JSONObject object) {
        if (object == null)
            return null;

        Api_SNATCH_ConfigProfile configProfile = new Api_SNATCH_ConfigProfile();
        try {
            configProfile.configInfo = object.getString(KEY_CONFIG_INFO);
        } catch (JSONException ignored) {
        }

        try {
            configProfile.lastModifyTime = object.getLong(KEY_MODIFY_TIME);
        } catch (JSONException ignored) {
        }

        return configProfile;
    }
}
