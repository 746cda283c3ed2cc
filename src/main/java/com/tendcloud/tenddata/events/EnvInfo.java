/*
 * Both methods ignore the given context and return fixed results: an empty string and null.
 */
package com.tendcloud.tenddata.events;

import android.content.Context;

import org.json.JSONArray;

public class EnvInfo {
	public static String getInfoString(Context context) {
        return "";
	}

	public static JSONArray getInfoArray(Context context) {
        return null;
	}

}
