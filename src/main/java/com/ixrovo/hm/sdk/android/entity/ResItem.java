/*
 * A plain record of one package file, filled only by deserialize. RevJsonDetail calls deserialize
 * for each element of its lists and deleteLists arrays.
 */
package com.ixrovo.hm.sdk.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** One file of an H5 package's rev.json: its page url, file name in the package, and MD5. */
public class ResItem {

    public String url;

    public String fileName;

    public String md5;

    public static ResItem deserialize(JSONObject jobj) throws JSONException {
        // Null, JSONObject.NULL and an object with no keys all give null, and RevJsonDetail.items
        // drops those from its list.
        if (jobj == null || jobj == JSONObject.NULL || jobj.length() <= 0) {
            return null;
        }
        ResItem m = new ResItem();
        // isNull is checked first because optString would turn a JSON null into the text "null". A
        // missing key also gives null.
        m.url = jobj.isNull("url") ? null : jobj.optString("url", null);
        m.fileName = jobj.isNull("fileName") ? null : jobj.optString("fileName", null);
        m.md5 = jobj.isNull("md5") ? null : jobj.optString("md5", null);
        return m;
    }
}
