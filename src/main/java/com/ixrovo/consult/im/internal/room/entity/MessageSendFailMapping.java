/*
 * Plain data holder that also keeps when the failed-send record was created.
 */
package com.ixrovo.consult.im.internal.room.entity;

/**
 * A message that failed to send (table msgImErrorMapping): its local id and its uuid.
 */
public class MessageSendFailMapping {

    public long msgId;
    public String uuid;
    public long createTime;
}
