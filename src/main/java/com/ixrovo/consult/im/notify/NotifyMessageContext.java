/*
 * Wraps one ImMessage and builds its NotifyMessage on the first request, under the object's lock,
 * so concurrent callers get the same instance. getNotifyMessage takes the same path, so every
 * caller fills in one shared object.
 */
package com.ixrovo.consult.im.notify;

import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.consult.im.msg.MessagePacker;

/**
 * A received message on its way through the notification chain, with the notify message built for
 * it.
 */
public class NotifyMessageContext {

    private final ImMessage mImMessage;
    private NotifyMessage mNotifyMessage;

    public NotifyMessageContext(ImMessage imMessage) {
        mImMessage = imMessage;
    }

    public ImMessage getImMessage() {
        return mImMessage;
    }

    public NotifyMessage getNotifyMessage() {
        return getOrCreateNotifyMessage();
    }

    /**
     * First use fills the box from the message: the chat partner's box, the consult (1) or customer
     * service (2, action 4) type and the send time.
     */
    public synchronized NotifyMessage getOrCreateNotifyMessage() {
        if (mNotifyMessage == null) {
            mNotifyMessage = new NotifyMessage()
                    .msg_box_code(String.valueOf(mImMessage.chatId))
                    .msg_type(mImMessage.actionType == 4 ? 2 : 1)
                    .msg_time(mImMessage.sendTime > 0 ? mImMessage.sendTime : System.currentTimeMillis());
        }
        return mNotifyMessage;
    }

    public boolean isOfflineMessage() {
        // Either test is enough: a leave message counts as offline whatever its fromType.
        return mImMessage.fromType == MessagePacker.MSG_TYPE_OFF_LINE || mImMessage.isLeaveMessage();
    }
}
