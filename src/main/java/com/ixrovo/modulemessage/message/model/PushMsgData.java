/*
 * Carries one push message between JSON and Java objects. toPushMsgData parses the raw push
 * payload, whose extra member is a second JSON document, into flat fields. toString writes those
 * fields back out as JSON with a nested extra object. The class is Serializable so a parsed
 * instance can travel as an intent extra, which is how the push click receiver reads it.
 */
package com.ixrovo.modulemessage.message.model;

import android.text.TextUtils;

import com.ixrovo.support.logger.PajkLogger;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgData implements Serializable {

    private static final long serialVersionUID = 6295598276631332569L;

    private static final String TAG = "PushMsgData";

    public long mid;
    public String batchNo;
    public long receiveTime;
    public int action;
    public String tit;
    public String dat;
    public String extra;
    public String channel;

    /**
     * Fields prefixed extra_ are unpacked from the extra document, while the raw text stays in
     * extra.
     */
    public String extra_icon;
    public int extra_msgType;
    public String extra_pushEventInfo;
    public String extra_operationContent;
    public String extra_bu;
    public String extra_data;

    /**
     * Rebuilds extra from the extra_ fields rather than from the raw extra string, and stores
     * extra_data under the key msgData. Returns null if any put fails.
     */
    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("mid", mid);
            json.put("batchNo", batchNo);
            json.put("receiveTime", receiveTime);
            json.put("action", action);
            json.put("tit", tit);
            json.put("dat", dat);
            json.put("channel", channel);

            JSONObject extraJson = new JSONObject();
            extraJson.put("icon", extra_icon);
            extraJson.put("msgType", extra_msgType);
            extraJson.put("pushEventInfo", extra_pushEventInfo);
            extraJson.put("operationContent", extra_operationContent);
            extraJson.put("bu", extra_bu);
            extraJson.put("msgData", extra_data);

            json.put("extra", extraJson);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for empty input, malformed JSON, or when mid, action, dat, extra or extra's
     * msgType is absent. Each missing top-level key is logged; a missing msgType is not.
     */
    public static PushMsgData toPushMsgData(String message) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        final PushMsgData pushMsgData = new PushMsgData();
        try {
            JSONObject json = new JSONObject(message);
            if (!json.has("mid")) {
                PajkLogger.e(TAG, "Do not have mid!");
                return null;
            }
            pushMsgData.mid = json.getLong("mid");
            if (!json.has("action")) {
                PajkLogger.e(TAG, "Do not have action!");
                return null;
            }
            pushMsgData.action = json.getInt("action");
            if (!json.has("dat")) {
                PajkLogger.e(TAG, "Do not have dat!");
                return null;
            }
            pushMsgData.dat = json.getString("dat");
            if (!json.has("extra")) {
                PajkLogger.e(TAG, "Do not have extra!");
                return null;
            }
            // extra is read as text and parsed again on the next line, so it must hold a JSON
            // object document.
            pushMsgData.extra = json.getString("extra");

            final JSONObject jsonExtra = new JSONObject(pushMsgData.extra);
            if (!jsonExtra.has("msgType")) {
                return null;
            }
            pushMsgData.extra_msgType = jsonExtra.getInt("msgType");

            pushMsgData.extra_operationContent = jsonExtra.optString("operationContent");

            // The remaining keys are optional: absent strings become empty, and an absent
            // receiveTime takes the device's current time in milliseconds.
            pushMsgData.batchNo = json.optString("batchNo");
            pushMsgData.tit = json.optString("tit");
            pushMsgData.channel = json.optString("channel");
            pushMsgData.receiveTime = json.optLong("receiveTime", new Date().getTime());

            pushMsgData.extra_icon = jsonExtra.optString("icon");
            pushMsgData.extra_pushEventInfo = jsonExtra.optString("pushEventInfo");
            pushMsgData.extra_bu = jsonExtra.optString("bu");
            // The payload's data key, not msgData, lands in extra_data.
            pushMsgData.extra_data = jsonExtra.optString("data");

            return pushMsgData;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
