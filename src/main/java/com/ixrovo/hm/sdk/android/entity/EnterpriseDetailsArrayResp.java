/*
 * Wraps a list of EnterpriseDetails under the "value" key. deserialize skips array elements that
 * are not non-empty objects, so [{"bizId":"a"}, {}, 3] yields a one-element list. A missing or
 * non-array value leaves the list null rather than empty. serialize skips null list entries and
 * writes the key only when the list is non-null.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseDetailsArrayResp {

    public List<EnterpriseDetails> value;

    public static EnterpriseDetailsArrayResp deserialize(String json) throws JSONException {
        if (json == null || json.isEmpty()) {
            return null;
        }
        JSONObject jobj = new JSONObject(json);
        return deserialize(jobj);
    }

    public static EnterpriseDetailsArrayResp deserialize(JSONObject jobj) throws JSONException {
        if (jobj == null || jobj == JSONObject.NULL || jobj.length() <= 0) {
            return null;
        }

        EnterpriseDetailsArrayResp m = new EnterpriseDetailsArrayResp();

        JSONArray jarr_value = jobj.optJSONArray("value");
        if (jarr_value != null) {
            int len = jarr_value.length();
            // Presized to the array length, which can exceed the final size once elements are
            // skipped.
            m.value = new ArrayList<EnterpriseDetails>(len);
            for (int i = 0; i < len; i++) {

                JSONObject jobj_value = jarr_value.optJSONObject(i);

                // This filter matches the null cases in EnterpriseDetails.deserialize, so no null
                // ever reaches the list.
                if (jobj_value != null && jobj_value != JSONObject.NULL && jobj_value.length() > 0) {
                    m.value.add(EnterpriseDetails.deserialize(jobj_value));
                }
            }
        }

        return m;
    }

    public JSONObject serialize() throws JSONException {

        JSONObject jobj = new JSONObject();

        if (value != null) {

            JSONArray jarr_value = new JSONArray();

            int len = value.size();

            for (int i = 0; i < len; i++) {
                EnterpriseDetails model = value.get(i);
                if (model != null) {
                    jarr_value.put(model.serialize());
                }
            }
            // An empty list still writes "value":[], which deserializes back to an empty list
            // rather than null.
            jobj.put("value", jarr_value);
        }

        return jobj;
    }
}
