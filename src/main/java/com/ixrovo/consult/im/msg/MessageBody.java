/*
 * Pairs an int action with a MessageDate payload; toString prints data through MessageDate's own
 * toString.
 */
package com.ixrovo.consult.im.msg;

/**
 * The JSON body of a chat message: its action and its data.
 */
public class MessageBody {

    public int action;
    public MessageDate data;

    @Override
    public String toString() {
        return "MessageBody{action=" + action + ", data=" + data + '}';
    }
}
