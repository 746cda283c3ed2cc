/*
 * Builds a new parser chain for each message and starts it at the head with a fresh
 * NotifyMessageContext wrapping that message. SummaryParser always runs first and ChatUserParser
 * second. The parsers registered through addNotifyMessageParser follow in the order they were
 * added, and BuildAndNotifyMessageParser always runs last. The registered parsers live as long as
 * the manager, so the same instances are relinked into every new chain.
 */
package com.ixrovo.consult.im.internal.notify;

import com.ixrovo.consult.im.internal.notify.parser.BuildAndNotifyMessageParser;
import com.ixrovo.consult.im.internal.notify.parser.ChatUserParser;
import com.ixrovo.consult.im.internal.notify.parser.SummaryParser;
import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.consult.im.notify.NotifyMessageContext;
import com.ixrovo.consult.im.notify.NotifyMessageParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs each received message through the notification chain: its summary, its sender's name and
 * icon, the parsers the app added, then the broadcast to the message centre.
 */
public class MessageNotifyManager {

    private final List<NotifyMessageParser<NotifyMessageContext>> mExtraParsers = new ArrayList<>();

    public void addNotifyMessageParser(NotifyMessageParser<NotifyMessageContext> parser) {
        mExtraParsers.add(parser);
    }

    /**
     * A null message is dropped, so no chain is built and nothing is broadcast.
     */
    public void preformMessageNotify(ImMessage imMessage) {
        if (imMessage == null) {
            return;
        }
        // tail always points at the last linked parser, and each loop step hangs the next parser
        // off it.
        NotifyMessageParser<NotifyMessageContext> head = new SummaryParser();
        NotifyMessageParser<NotifyMessageContext> tail = head;
        List<NotifyMessageParser<NotifyMessageContext>> chain = new ArrayList<>();
        chain.add(new ChatUserParser());
        chain.addAll(mExtraParsers);
        chain.add(new BuildAndNotifyMessageParser());
        for (NotifyMessageParser<NotifyMessageContext> parser : chain) {
            tail.setNextParser(parser);
            tail = parser;
        }
        head.parser(new NotifyMessageContext(imMessage));
    }
}
