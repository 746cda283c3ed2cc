/*
 * Converts one item-share record (its ids, display texts, commission figures and copy-button flag)
 * between org.json objects and fields. The String overload parses the text and passes the
 * JSONObject to the second overload, and serialize writes the same keys back. Absent numbers read
 * as 0 and an absent flag as false. Absent or JSON-null strings stay null and are left out when
 * serializing, so a round trip keeps them absent.
 */
package com.ixrovo.sharemodule.shareformoney.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Api_MERCENARY_ItemShareInfo implements Serializable {
    public long skuId;
    public long spuId;
    public String itemName;
    public String itemImage;
    public String leaveMessage;
    public long commissionNumber;
    public String mainTitle;
    public String subtitle;
    public String subtitleTag;
    public boolean hasCopyButton;
    public String commissionRange;

    /**
     * Returns null for null or empty text; text that is not a JSON object makes the JSONObject
     * constructor throw JSONException.
     */
    public static Api_MERCENARY_ItemShareInfo deserialize(String str) throws JSONException {
        if (str == null || str.isEmpty()) {
            return null;
        }
        return deserialize(new JSONObject(str));
    }

    public static Api_MERCENARY_ItemShareInfo deserialize(JSONObject jobj) throws JSONException {
        // An object with no keys also yields null rather than an all-default instance. Example:
        // {"skuId":7} gives skuId 7, spuId 0, commissionNumber 0, hasCopyButton false and every
        // string null.
        if (jobj == null || jobj == JSONObject.NULL || jobj.length() <= 0) return null;
        Api_MERCENARY_ItemShareInfo inst = new Api_MERCENARY_ItemShareInfo();
        inst.skuId = (jobj.optLong("skuId"));
        inst.spuId = (jobj.optLong("spuId"));
        // isNull is true for a missing key or a JSON null, so in both cases the field keeps its
        // null default.
        if (!jobj.isNull("itemName")) inst.itemName = (jobj.optString("itemName", null));
        if (!jobj.isNull("itemImage")) inst.itemImage = (jobj.optString("itemImage", null));
        if (!jobj.isNull("leaveMessage")) {
            inst.leaveMessage = jobj.optString("leaveMessage", null);
        }
        inst.commissionNumber = (jobj.optLong("commissionNumber"));
        if (!jobj.isNull("mainTitle")) {
            inst.mainTitle = jobj.optString("mainTitle", null);
        }
        if (!jobj.isNull("subtitle")) {
            inst.subtitle = jobj.optString("subtitle", null);
        }
        if (!jobj.isNull("subtitleTag")) {
            inst.subtitleTag = jobj.optString("subtitleTag", null);
        }
        inst.hasCopyButton = jobj.optBoolean("hasCopyButton");
        if (!jobj.isNull("commissionRange")) {
            inst.commissionRange = jobj.optString("commissionRange", null);
        }
        return inst;
    }

    public JSONObject serialize() throws JSONException {
        JSONObject jobj = new JSONObject();
        try {
            // Numeric and boolean keys are written every time, so the instance from the example
            // above serializes to skuId 7, spuId 0, commissionNumber 0 and hasCopyButton false,
            // with no string keys.
            jobj.put("skuId", this.skuId);
            jobj.put("spuId", this.spuId);
            if (this.itemName != null) {
                jobj.put("itemName", this.itemName);
            }
            if (this.itemImage != null) {
                jobj.put("itemImage", this.itemImage);
            }
            if (this.leaveMessage != null) {
                jobj.put("leaveMessage", this.leaveMessage);
            }
            jobj.put("commissionNumber", this.commissionNumber);
            if (this.mainTitle != null) {
                jobj.put("mainTitle", this.mainTitle);
            }
            if (this.subtitle != null) {
                jobj.put("subtitle", this.subtitle);
            }
            if (this.subtitleTag != null) {
                jobj.put("subtitleTag", this.subtitleTag);
            }
            jobj.put("hasCopyButton", this.hasCopyButton);
            if (this.commissionRange != null) {
                jobj.put("commissionRange", this.commissionRange);
            }
        } catch (JSONException e) {
            throw e;
        }
        return jobj;
    }
}
