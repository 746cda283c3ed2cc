/*
 * Parses a package's rev.json text into its header strings and two ResItem lists. deserialize
 * reads the top-level fields, then hands each array to items, which calls ResItem.deserialize for
 * every element.
 */
package com.ixrovo.hm.sdk.android.entity.shopmall;

import com.ixrovo.hm.sdk.android.entity.ResItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** An H5 package's rev.json: version, url prefix, "full" or "incremental", files to keep and to delete. */
public class RevJsonDetail {

    public String version;

    public String prefix;

    public String attribute;

    public List<ResItem> lists;

    public List<ResItem> deleteLists;

    public static RevJsonDetail deserialize(String json) throws JSONException {
        if (json == null || json.isEmpty()) {
            return null;
        }
        JSONObject jobj = new JSONObject(json);
        RevJsonDetail m = new RevJsonDetail();
        // isNull is checked first because optString would give the text "null" for a JSON null. A
        // missing key also gives null.
        m.version = jobj.isNull("version") ? null : jobj.optString("version", null);
        m.prefix = jobj.isNull("prefix") ? null : jobj.optString("prefix", null);
        m.attribute = jobj.isNull("attribute") ? null : jobj.optString("attribute", null);
        // A missing key, or a key that is not an array, gives null rather than an empty list.
        // Callers must therefore tell an absent list from an empty one.
        m.lists = items(jobj.optJSONArray("lists"));
        m.deleteLists = items(jobj.optJSONArray("deleteLists"));
        return m;
    }

    private static List<ResItem> items(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        List<ResItem> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for elements that are not objects, and ResItem.deserialize
            // gives null for those and for empty objects. Both are skipped, so [{}, {"url":"a"}]
            // gives a list of one item.
            ResItem item = ResItem.deserialize(array.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
