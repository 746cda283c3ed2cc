/*
 * Wraps one ImMessageChangeListener; ConsultImClient keeps these in a list and removes them by
 * reference, since equals is not overridden.
 */
package com.ixrovo.consult.im;

/**
 * One open chat (a screen or module) registered with ConsultImClient to hear the connection and new
 * messages.
 */
public class ConsultChatClient {

    private ImMessageChangeListener mMessageListener;

    public ConsultChatClient(ImMessageChangeListener listener) {
        mMessageListener = listener;
    }

    public ImMessageChangeListener getMessageListener() {
        return mMessageListener;
    }
}
