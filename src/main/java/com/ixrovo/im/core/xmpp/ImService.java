/*
 * Builds outgoing stanzas and sends them through the owning ImXmppConnection, which creates this
 * object with itself as the connection. Sending failures are logged, not thrown.
 */
package com.ixrovo.im.core.xmpp;

import com.ixrovo.im.core.xmpp.conn.LogWrapper;
import com.ixrovo.im.core.xmpp.model.XmppAckMessageSend;

import java.util.Map;

import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Message;

/**
 * What the IM library sends on a connection.
 */
public class ImService {

    public static final String ACK_ELEMENT = "ack";

    private final ImXmppConnection mConnection;

    ImService(ImXmppConnection connection) {
        mConnection = connection;
    }

    /**
     * Sends a message to the user carrying an ack element in the given namespace, with one child
     * element for each extra property.
     */
    public void sendReadAckMessage(XmppAckMessageSend ack) {
        // Addressed as "<toUerId>@<domain>" using the domain last given to
        // XmppClientManager.setServer, so 1024 with domain "d" gives "1024@d".
        Message message = new Message(ack.getToUerId() + "@" + XmppClientManager.getDomain(), Message.Type.normal);
        DefaultExtensionElement element = new DefaultExtensionElement(ACK_ELEMENT, ack.getXmlns());
        Map<String, String> props = ack.getExtraProperties();
        if (props != null) {
            for (Map.Entry<String, String> e : props.entrySet()) {
                element.setValue(e.getKey(), e.getValue());
            }
        }
        message.addExtension(element);
        try {
            // Throws NotConnectedException when there is no open connection; the caller is not
            // told, and only the log shows the failure.
            mConnection.sendStanza(message);
        } catch (Exception e) {
            LogWrapper.log2File("ImService", "sendReadAckMessage failed: " + e);
        }
    }
}
