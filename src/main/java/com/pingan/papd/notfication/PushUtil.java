/*
 * Writes a push's batch number, message id and action into a JSON string. It reads the batch
 * number back from a notification's extValue1, accepting either that JSON or a bare batch number.
 * toAgentInfo is the read side under another name.
 */
package com.pingan.papd.notfication;

import android.text.TextUtils;

import com.pingan.papd.entity.DataFromPush;
import com.pingan.papd.entity.PushNotification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push's tracking data kept in a notification's extValue1: a JSON object with the push's batch
 * number (or, for 520001 messages, the batch number itself).
 */
public class PushUtil {

    /** The extValue1 of a notification made from this push. */
    public static String toExtValue(DataFromPush dataFromPush) {
        JSONObject json = new JSONObject();
        // A null push yields the empty object text {}.
        if (dataFromPush != null) {
            try {
                json.put("batchNo", dataFromPush.batchNo);
                json.put("mid", dataFromPush.mid);
                json.put("action", dataFromPush.action);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    /** The batch number of the push a notification came from ("" when unknown). */
    public static String getBatchNo(PushNotification notification) {
        if (notification == null || TextUtils.isEmpty(notification.extValue1)) {
            return "";
        }
        String ext = notification.extValue1.trim();
        // Any text not starting with a brace is taken as the batch number itself, so " B42 " gives
        // "B42" after trimming.
        if (!ext.startsWith("{")) {
            return ext;
        }
        try {
            // optString gives "" when the object has no batchNo, matching the other unknown cases.
            return new JSONObject(ext).optString("batchNo");
        } catch (JSONException e) {
            return "";
        }
    }

    /** What the show/click reports carry (the batch number). */
    public static String toAgentInfo(PushNotification notification) {
        return getBatchNo(notification);
    }
}
