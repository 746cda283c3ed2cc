/*
 * Adapts a live XMPP stanza to MessagePacker. When the stanza is a Smack Message, its body text is
 * parsed from JSON into a MessageBody on the first messageBody() or optMessageBody() call and then
 * cached. The type, subtype and feature accessors read only that cache, so they return 0 or null
 * until one of those two has run. Sender id and source type are always 0, which matches
 * MSG_TYPE_IM.
 */
package com.ixrovo.consult.im.msg;

import android.text.TextUtils;

import com.ixrovo.im.core.xmpp.conn.JsonWrapper;

import org.jivesoftware.smack.packet.Stanza;
import org.json.JSONException;

/**
 * 实时消息
 */
public class ImMessagePackerMessage extends MessagePacker {

    private Stanza mPacket;
    private org.jivesoftware.smack.packet.Message message;
    private MessageBody messageBody;

    public ImMessagePackerMessage(Stanza packet) {
        mPacket = packet;
    }

    @Override
    public int messageType() {
        // This method does not trigger parsing itself.
        if (messageBody != null && messageBody.data != null) {
            return messageBody.data.type;
        }
        return 0;
    }

    @Override
    public int messageSubType() {
        if (messageBody != null && messageBody.data != null) {
            return messageBody.data.subType;
        }
        return 0;
    }

    @Override
    public long msgFromId() {
      return 0;
    }

    @Override
    public int msgFromType() {
        return 0;
    }

    @Override
    public MessageFeatureMap featureMap() {
        if (messageBody != null && messageBody.data != null) {
            if (!TextUtils.isEmpty(messageBody.data.feature)) {
                // The feature text is reparsed on every call, replacing featureMap. When the
                // feature is empty, any earlier value is kept.
                featureMap = JsonWrapper.json2Obj(messageBody.data.feature, MessageFeatureMap.class);
            }
        }
        return featureMap;
    }

    @Override
    public String feature() {
        return messageBody != null && messageBody.data != null ? messageBody.data.feature : null;
    }

    @Override
    public MessageBody messageBody() throws JSONException {
        // Only a successful parse is cached; on failure messageBody stays null, so the next call
        // parses again.
        if (messageBody == null) {
            parseMessageBody();
        }
        return messageBody;
    }

    @Override
    public MessageBody optMessageBody() {
        // The JSONException is swallowed, so callers get null on any failure.
        if (messageBody == null) {
            try {
                parseMessageBody();
            } catch (Exception e) {
                // ignore
            }
        }
        return messageBody;
    }

    @Override
    public org.jivesoftware.smack.packet.Message message() {
        if (message == null) {
            // A stanza that is not a Message leaves message null. The later message().getBody()
            // calls then throw, and their callers catch that.
            if (mPacket instanceof org.jivesoftware.smack.packet.Message) {
                message = (org.jivesoftware.smack.packet.Message) mPacket;
            }
        }
        return message;
    }

    @Override
    public int getMessageActType() {
        try {
            // Parses the body again rather than using the cached messageBody. Any failure, such as
            // a non-Message stanza or a non-JSON body, returns 0.
            MessageBody body = JsonWrapper.json2Obj(message().getBody(), MessageBody.class);
            return body.action;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Stanza getPacket() {
        return mPacket;
    }

    /**
     * Reads the body through message(); any failure is rethrown as an empty JSONException.
     */
    private void parseMessageBody() throws JSONException {
        try {
            messageBody = JsonWrapper.json2Obj(message().getBody(), MessageBody.class);
        } catch (Exception e) {
            throw new JSONException("");
        }
    }

    @Override
    public String toString() {
        return "ImMessagePackerMessage{" +
                "mPacket=" + mPacket +
                ", message=" + message +
                ", messageBody=" + messageBody +
                '}';
    }
}
