/*
 * Holds a final reference to an untyped message; the message object itself can still change.
 */
package com.ixrovo.consult.im.internal.send;

/**
 * A message handed to a MessageSender.
 */
public class SendMessageWrapper {

    public final Object message;

    public SendMessageWrapper(Object message) {
        this.message = message;
    }
}
