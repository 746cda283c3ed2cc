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

    public String getMsgText() {
        return msgText;
    }

    public boolean isLeaveMessage() {
        return leaveMessage;
    }

    public void setLeaveMessage(boolean leaveMessage) {
        this.leaveMessage = leaveMessage;
    }

    public static ImMessage copy(ImMessage source) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(source), ImMessage.class);
    }

    @Override
    public String toString() {
        return "ImMessage{msgId=" + msgId + ", msgType=" + msgType + ", chatId=" + chatId + ", fromId=" + fromId
                + ", toId=" + toId + ", msgText=" + msgText + ", fromType=" + fromType + '}';
    }
}
