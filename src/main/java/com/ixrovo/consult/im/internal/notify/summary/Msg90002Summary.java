/*
 * Returns the "content" field of a JSON message only when its "platforms" array contains the
 * string "native"; otherwise it returns an empty string. A parse error, including a missing key,
 * gives the message type followed by " json parser exception".
 */
package com.ixrovo.consult.im.internal.notify.summary;

import com.ixrovo.consult.im.notify.ISummary;
import com.ixrovo.consult.im.notify.NotifyMessageContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Msg90002Summary implements ISummary<NotifyMessageContext> {

    private String PLATFORM_NATIVE = "native";

    @Override
    public String summary(NotifyMessageContext data) {
        JSONObject jo;
        try {
            jo = new JSONObject(data.getImMessage().msgText);
            JSONArray ja = jo.getJSONArray("platforms");
            // Stops at the first match; entries that are not strings are ignored.
            for (int i = 0, s = ja.length(); i < s; i++) {
                Object o = ja.get(i);
                if (o instanceof String && PLATFORM_NATIVE.equals(o)) {
                    return jo.getString("content");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            return data.getImMessage().msgType + " json parser exception";
        }
        return "";
    }

}
