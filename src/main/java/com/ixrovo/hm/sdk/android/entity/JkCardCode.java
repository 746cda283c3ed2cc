/*
 * Writes and reads the JSON text of a card QR code. series puts in scanType and content, and adds
 * action and type only when they are set. deseries accepts only text that has a scanType and a
 * non-empty content, so a code written with null content never reads back. Any JSON error on
 * either side gives null.
 */
package com.ixrovo.hm.sdk.android.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The text of a card QR code: what kind of card (scanType) and its content, as JSON.
 * series() writes it, deseries() reads it back (null when the text is no card code).
 */
public class JkCardCode {
    /** A card shown by ViewCardQRCodeActivity: opened as a page when scanned. */
    public static final int TYPE_CARD = 4097;

    /**
     * A new code is a card unless scanType is changed.
     */
    public int scanType = TYPE_CARD;
    public String content;
    public String action;
    public String type;

    public int getScanType() {
        return scanType;
    }

    public String series() {
        JSONObject json = new JSONObject();
        try {
            json.put("scanType", scanType);
            // With org.json, putting a null content removes the key, so deseries would reject the
            // text.
            json.put("content", content);
            // A null action or type leaves its key out, and deseries reads a missing key back as
            // null.
            if (action != null) {
                json.put("action", action);
            }
            if (type != null) {
                json.put("type", type);
            }
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    public static JkCardCode deseries(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            // For example {"scanType":4097} has no content, so it returns null.
            if (!json.has("scanType") || TextUtils.isEmpty(json.optString("content"))) {
                return null;
            }
            JkCardCode code = new JkCardCode();
            // A scanType that is not a number throws here and is caught, which gives null.
            code.scanType = json.getInt("scanType");
            code.content = json.optString("content");
            // The null fallback keeps absent keys null, matching what series leaves out.
            code.action = json.optString("action", null);
            code.type = json.optString("type", null);
            return code;
        } catch (JSONException e) {
            return null;
        }
    }
}
