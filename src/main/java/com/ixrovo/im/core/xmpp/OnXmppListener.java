/*
 * Implementations are called on whichever thread dispatches: the connect executor, Smack's reading
 * thread or disConnect's caller.
 */
package com.ixrovo.im.core.xmpp;

import org.jivesoftware.smack.packet.Stanza;

/**
 * Callbacks of the XMPP long connection, delivered by XmppClientManager to every registered listener.
 */
public interface OnXmppListener {

    void onStartConnect();

    void onConnected();

    void onDisconnect(int status, String errorMsg);

    void onConnectFailed();

    void onReceivePacket(Stanza stanza);
}
