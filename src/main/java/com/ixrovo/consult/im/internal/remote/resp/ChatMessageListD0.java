/*
 * Plain data holder for one server message; toString prints the id, type, sender, receiver and
 * text, but leaves out subType, feature and sendTime.
 */
package com.ixrovo.consult.im.internal.remote.resp;

/**
 * One chat message as the server returns it in the offline message list.
 */
public class ChatMessageListD0 {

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
        return "ChatMessageListD0{id=" + id + ", type=" + type + ", fromId=" + fromId + ", toId=" + toId + ", text=" + text + '}';
    }
}
