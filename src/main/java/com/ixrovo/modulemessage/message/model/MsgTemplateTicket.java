/*
 * Turns a stored MessageItem into a single-ticket message template. Header fields are copied
 * across directly, then msg_content is parsed as JSON whose msgData member is itself a JSON string
 * holding the display fields. Missing input, empty msgData or a JSON error yields null rather than
 * a partly filled template.
 */
package com.ixrovo.modulemessage.message.model;

import android.text.TextUtils;

import com.ixrovo.support.logger.PajkLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单张券
 */
public class MsgTemplateTicket extends MsgTemplate {

    public String title;
    public String content;
    public String imgKey;
    public String action;

    /**
     * Returns null when the message or its content is empty, so the caller gets either a complete
     * template or null.
     */
    public static MsgTemplateTicket deserialize(MessageItem message) {

        if (message == null || TextUtils.isEmpty(message.msg_content)) {
            return null;
        }

        MsgTemplateTicket template = null;
        try {
            template = new MsgTemplateTicket();

            template.messageId = message.msg_id;
            template.pushTime = message.push_time;
            template.msg_box_code = message.msg_box_code;
            template.msg_action = message.msg_action;
            template.msg_batch_no = message.msg_batchNo;

            JSONObject jsonObj = new JSONObject(message.msg_content);
            // getInt throws when msgTemplate is absent or not numeric; that lands in the catch,
            // which returns null.
            template.template = jsonObj.getInt("msgTemplate");
            if (jsonObj == null || jsonObj == JSONObject.NULL || jsonObj.length() <= 0) {
                return null;
            }
            String msgData = jsonObj.optString("msgData");
            if (TextUtils.isEmpty(msgData)) {
                PajkLogger.e("[MSG_ZK]", "msgData is null");
                return null;
            }

            JSONObject json = new JSONObject(msgData);
            if (json == null) {
                PajkLogger.e("[MSG_ZK]", "msgData json invalid");
                return null;
            }

            // optString yields an empty string, not null, for each absent key.
            template.title = json.optString("title");
            template.content = json.optString("content");
            template.imgKey = json.optString("imgKey");
            template.action = json.optString("action");
            template.event = json.optString("event");
            template.extra = json.optString("extra");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return template;
    }
}
