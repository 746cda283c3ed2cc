/*
 * A plain holder, added to a MessagePacker's list once an ack for msgId has been sent.
 */
package com.ixrovo.consult.im.internal;

/**
 * The acknowledgement state of one received message.
 */
public class AckStatus {

    public long msgId;
    public boolean acked;

    public AckStatus(long msgId, boolean acked) {
        this.msgId = msgId;
        this.acked = acked;
    }
}
