/*
 * Builds a new list on every call from the chat clients that ConsultImClient returns at that
 * moment. Clients without a message listener are skipped, so an empty list comes back when no open
 * client has one.
 */
package com.ixrovo.consult.im.internal.notify;

import com.ixrovo.consult.im.ConsultChatClient;
import com.ixrovo.consult.im.ConsultImClient;
import com.ixrovo.consult.im.ImMessageChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The message listeners of the chat clients open now.
 */
public class NotifyMessageChangeManager {

    public List<ImMessageChangeListener> getImMessageChangeListener() {
        List<ImMessageChangeListener> listeners = new ArrayList<>();
        for (ConsultChatClient client : ConsultImClient.get().getConsultChatClientSnapList()) {
            if (client.getMessageListener() != null) {
                listeners.add(client.getMessageListener());
            }
        }
        return listeners;
    }
}
