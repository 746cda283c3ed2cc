package com.pingan.papd.medrn.impl.inter;

/**
 * Told of the chat connection's login state for JS (RNIMLoginStatusObserverImpl).
 */
public interface RNXmppConnectListener {
}
