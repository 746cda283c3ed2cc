/*
 * Adapts one ChatMessageListD0 record, delivered as an offline message, to MessagePacker. Type,
 * subtype, sender id and feature are read directly from the record. msgFromType is always
 * MSG_TYPE_OFF_LINE, so getOrCreateNewMessageIm marks the ImMessage as a leave message. The body
 * is built once by serialising the whole record to JSON and reading it back as MessageDate. The
 * action type comes from the feature flag "c5": 4 when it is set, 1 otherwise.
 */
package com.ixrovo.consult.im.msg;

import android.text.TextUtils;

import com.ixrovo.consult.im.internal.JsonUtil;
import com.ixrovo.consult.im.internal.remote.resp.ChatMessageListD0;
import com.ixrovo.im.core.xmpp.conn.JsonWrapper;

import org.json.JSONException;

/**
 * 离线消息
 */
public class OffLineMessageMessage extends MessagePacker {

    private ChatMessageListD0 chatMessageListD0;
    private MessageBody messageBody;

    public OffLineMessageMessage(ChatMessageListD0 chatMessageListD0) {
        this.chatMessageListD0 = chatMessageListD0;
    }

    @Override
    public int messageType() {
        if (chatMessageListD0 != null) {
            return chatMessageListD0.type;
        }
        return 0;
    }

    @Override
    public int messageSubType() {
        if (chatMessageListD0 != null) {
            return chatMessageListD0.subType;
        }
        return 0;
    }

    @Override
    public long msgFromId() {
        if (chatMessageListD0 != null) {
            return  chatMessageListD0.fromId;
        }
        return 0L;
    }

    @Override
    public int msgFromType() {
        return MSG_TYPE_OFF_LINE;
    }

    @Override
    public MessageFeatureMap featureMap() {
        // Reparsed on every call, overwriting featureMap; an empty feature keeps any earlier
        // value.
        if (!TextUtils.isEmpty(feature())) {
            featureMap = JsonWrapper.json2Obj(feature(), MessageFeatureMap.class);
        }
        return featureMap;
    }

    @Override
    public String feature() {
        return chatMessageListD0 != null ? chatMessageListD0.feature : null;
    }

    @Override
    public MessageBody messageBody() throws JSONException {
        // Despite its signature, this never throws JSONException, since conversion does not parse
        // a text body.
        if (messageBody == null && chatMessageListD0 != null) {
            convertMessageBody();
        }
        return messageBody;
    }

    @Override
    public MessageBody optMessageBody() {
        if (messageBody == null && chatMessageListD0 != null) {
            convertMessageBody();
        }
        return messageBody;
    }

    private void convertMessageBody() {
        if (chatMessageListD0 == null) {
            return;
        }
        messageBody = new MessageBody();
        messageBody.data = new MessageDate();

        // Fields are copied only where the JSON names of ChatMessageListD0 match MessageDate. The
        // other MessageBody fields keep whatever the MessageBody constructor gives them.
        messageBody.data = JsonUtil.jsonToBean(JsonUtil.objectToJson(chatMessageListD0),MessageDate.class);
    }

    @Override
    public int getMessageActType() {
        // For example, a feature of {"c5":"1"} gives 4, while a missing feature or a missing "c5"
        // gives 1.
        if (isServiceIM()) {
            return 4;
        } else {
            return 1;
        }
    }

    /**
     * Reads the cached featureMap, parsing it via featureMap() when not yet cached. The flag "c5"
     * counts as set when it is the string "1" or any boxed number equal to 1, e.g. 1, 1L or 1.0.
     */
    private boolean isServiceIM() {
        if (featureMap == null && featureMap() == null) {
            return false;
        }
        Object obj = featureMap.get("c5");
        if (obj instanceof String) {
            return "1".equals(obj);
        }
        // A null value or any other type, such as Boolean or Short, counts as not set.
        if (!(obj instanceof Double) && !(obj instanceof Float)
                && !(obj instanceof Integer) && !(obj instanceof Long)) {
            return false;
        }
        // For example, Integer 1 becomes "1" and parses to 1.0, which is true, while Double 1.5 is
        // false. The string "1.0" is also false, because the String branch above requires exactly
        // "1".
        return 1.0d == Double.parseDouble(obj.toString());
    }

    @Override
    public String toString() {
        return "OffLineMessageMessage{" +
                "chatMessageListD0=" + chatMessageListD0 +
                ", messageBody=" + messageBody +
                '}';
    }
}
