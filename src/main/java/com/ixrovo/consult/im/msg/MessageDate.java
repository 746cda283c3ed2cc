/*
 * A plain holder of public fields: id, type, subtype, sender and receiver ids, text, feature
 * string and send time. toString prints every one of them.
 */
package com.ixrovo.consult.im.msg;

/**
 * The data part of a chat message body, as it comes in a realtime message or an offline record.
 */
public class MessageDate {

    public long id;
    public int type;
    public int subType;
    public long fromId;
    public long toId;
    public String text;
    public String feature;
    public long sendTime;

    @Override
    public String toString() {
        return "MessageDate{id=" + id + ", type=" + type + ", subType=" + subType + ", fromId=" + fromId
                + ", toId=" + toId + ", text=" + text + ", feature=" + feature + ", sendTime=" + sendTime + '}';
    }
}
