/*
 * Two-step contract: sendMessage for each wrapped message, then onDestroy when the sender is
 * finished.
 */
package com.ixrovo.consult.im.internal.send;

/**
 * Sends one kind of message on the connection.
 */
public interface MessageSender {

    void sendMessage(SendMessageWrapper wrapper);

    void onDestroy();
}
