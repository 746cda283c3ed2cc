/*
 * A mutable record of one chat message, mostly public fields for ids, type, text, sender and
 * display data. It adds a few accessors, an image test that looks only at msgType, and a deep copy
 * made by a Gson round trip.
 */
package com.ixrovo.consult.im.msg;

import com.google.gson.Gson;

/**
 * One consult chat message as the app keeps it.
 */
public class ImMessage {

    public long msgId;
    public int msgType;
    public int msgSubType;
    public String msgText;
    public long fromId;
    public long toId;
    /** The other side of the conversation. */
    public long chatId;
    /** MessagePacker.MSG_TYPE_IM or MSG_TYPE_OFF_LINE. */
    public int fromType;
    public int actionType;
    public long sendTime;
    public String feature;
    public String imageScale;
    public int audioLength;
    public String nickName;
    public String userIconUrl;
    public String uuid;
    public long personId;
    public int originPlanes;
    public int planes;
    private boolean leaveMessage;
    /** The picture an image message shows (MSG_TYPE_IMAGE). */
    public String msgImgUrl;

    public static final int MSG_TYPE_IMAGE = 3;

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgImgUrl() {
        return msgImgUrl;
    }

    public void setMsgImgUrl(String msgImgUrl) {
        this.msgImgUrl = msgImgUrl;
    }

    /**
     * Only the type decides: a message of type 3 counts as an image whether or not msgImgUrl is
     * set.
     */
    public boolean isImage() {
        return msgType == MSG_TYPE_IMAGE;
    }

    public boolean isLeaveMessage() {
        return leaveMessage;
    }

    public void setLeaveMessage(boolean leaveMessage) {
        this.leaveMessage = leaveMessage;
    }

    /**
     * copy writes the source to JSON and parses it back, so the result shares no objects with the
     * source; every non-static, non-transient field goes through, the private leaveMessage
     * included.
     */
    public static ImMessage copy(ImMessage source) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(source), ImMessage.class);
    }

    @Override
    public String toString() {
        // Only ids, type, text and fromType are printed; the other fields are left out.
        return "ImMessage{msgId=" + msgId + ", msgType=" + msgType + ", chatId=" + chatId + ", fromId=" + fromId
                + ", toId=" + toId + ", msgText=" + msgText + ", fromType=" + fromType + '}';
    }
}
