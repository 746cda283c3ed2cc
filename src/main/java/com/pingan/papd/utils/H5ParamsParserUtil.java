/*
 * Two small readers over the same JSON text that never throw; each falls back to 0.
 */
package com.pingan.papd.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** Values of a web page's plugin data (JSON): the doctor's id and the scene it was opened from. */
public class H5ParamsParserUtil {

    /** The "doctorId" of the JSON; 0 when it is missing or the text is no JSON. */
    public static long parseDoctorId(String json) {
        try {
            // optLong also reads a numeric string, so {"doctorId":"42"} gives 42, and a null json
            // lands in the NullPointerException branch.
            return new JSONObject(json).optLong("doctorId", 0L);
        } catch (JSONException | NullPointerException e) {
            return 0L;
        }
    }

    /** The "scene" of the JSON; 0 when it is missing or the text is no JSON. */
    public static int parseScene(String json) {
        try {
            return new JSONObject(json).optInt("scene", 0);
        } catch (JSONException | NullPointerException e) {
            return 0;
        }
    }
}
