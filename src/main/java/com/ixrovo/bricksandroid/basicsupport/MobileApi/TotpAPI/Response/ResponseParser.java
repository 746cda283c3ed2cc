/*
 * Pulls fields out of a gateway response JSON without letting JSONException escape. Each getter
 * prints the exception's stack trace and returns a default instead. getStat extracts the stat
 * object, which getStateCode and getCode then read. getContent reads the top-level content array
 * directly.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    public static JSONObject getStat(JSONObject jsonObject) {
        JSONObject ret = null;
        if (jsonObject != null) {

            try {
                ret = jsonObject.getJSONObject("stat");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Reads stat.stateList[0].code. A missing stat, list, first element or code, or an empty list,
     * all yield 0, the same value as ApiErrorCode.OK.
     */
    public static int getStateCode(JSONObject jsonObject) {
        JSONObject stat = getStat(jsonObject);
        if (stat == null) {
            return 0;
        }
        JSONArray stateList = null;
        try {
            stateList = stat.getJSONArray("stateList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (stateList != null && stateList.length() > 0) {
            JSONObject stateJson = null;
            try {
                stateJson = stateList.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (stateJson != null) {
                int code = 0;
                try {
                    code = stateJson.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return code;
            }
        }

        return 0;
    }

    /**
     * Reads stat.code directly and returns 0 when stat or code is absent or not an int.
     */
    public static int getCode(JSONObject jsonObject) {
        JSONObject stat = getStat(jsonObject);
        if (stat != null) {
            try {
                return stat.getInt("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }


    /**
     * Returns null for a null argument or for a missing or non-array content field.
     */
    public static JSONArray getContent(JSONObject jsonObject) {

        if (jsonObject != null) {
            try {
                return jsonObject.getJSONArray("content");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
