/*
 * Converts a wrapped read acknowledgement into the XMPP ack model and passes it to the
 * connection's IM service to send. A null wrapper is logged and then ignored. No per-message state
 * is kept, so onDestroy has nothing to release.
 */
package com.ixrovo.consult.im.internal.send;

import com.ixrovo.consult.im.log.LogUtils;
import com.ixrovo.consult.im.msg.AckMessage;
import com.ixrovo.im.core.xmpp.ImXmppConnection;
import com.ixrovo.im.core.xmpp.model.XmppAckMessageSend;

/**
 * Sends read acknowledgement messages through the XMPP service.
 */

public class AckMessageSender implements MessageSender {
    protected ImXmppConnection mImXmppConnection;
    public AckMessageSender(ImXmppConnection imxmppConnection) {
        mImXmppConnection = imxmppConnection;
    }

    @Override
    public void sendMessage(SendMessageWrapper wrapper) {
        LogUtils.log2File("MessageSend","AckMessageSender...");

        if (wrapper == null) {
            return;
        }
        // The cast expects the wrapper to hold an AckMessage, and any other type throws
        // ClassCastException.
        AckMessage message = (AckMessage) wrapper.message;
        XmppAckMessageSend ackMessage = new XmppAckMessageSend();
        ackMessage.setToUerId(message.getToUerId());
        ackMessage.setXmlns(message.getXmlns());
        ackMessage.setExtraProperties(message.getExtraProperties());
        LogUtils.log2File("MessageSend","AckMessageSender mToUerId:" +message.getToUerId() + ",----Xmlns:" +message.getXmlns());

        mImXmppConnection.getImService().sendReadAckMessage(ackMessage);
    }

    @Override
    public void onDestroy() {

    }
}
