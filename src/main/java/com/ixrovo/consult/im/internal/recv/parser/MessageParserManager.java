/*
 * Wires the receive chain once per manager, with every link sharing one ParserContext, and runs it
 * lazily through an Observable for each message. The context carries the client's
 * MessageNotifyManager from construction and an AckMessageSender created on first use. Runs of the
 * chain are serialized on that context.
 */
package com.ixrovo.consult.im.internal.recv.parser;

import com.ixrovo.consult.im.ConsultImClient;
import com.ixrovo.consult.im.MessageParser;
import com.ixrovo.consult.im.internal.conn.ConsultXmppConnectionManager;
import com.ixrovo.consult.im.internal.send.AckMessageSender;
import com.ixrovo.consult.im.msg.MessagePacker;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * The chain every received message goes through: body, feature, platform filter, store, then ack and
 * notify.
 */
public class MessageParserManager {

    private final MessageParser.ParserContext mParserContext = new MessageParser.ParserContext();
    private final MessageParser<MessagePacker> mHead = new MessageBodyParser();

    public MessageParserManager(ConsultImClient consultImClient) {
        mParserContext.mMessageNotifyManager = consultImClient.getMessageNotifyManager();
        MessageParser<MessagePacker> parser = mHead;
        parser.setParserContext(mParserContext);
        // Order matters here: MessageStoreParser reads body.data without a null check and relies
        // on MessageBodyParser stopping the chain when the body or its data is missing.
        MessageParser<MessagePacker>[] rest = new MessageParser[]{new MessageFeatureParser(),
                new MessageContentTypeParser(), new MessageStoreParser(), new NotificationMessageParser()};
        for (MessageParser<MessagePacker> next : rest) {
            next.setParserContext(mParserContext);
            // parser becomes whatever setNextParser returns, and the next link is attached to
            // that.
            parser = parser.setNextParser(next);
        }
    }

    /**
     * Runs the chain when subscribed and gives the message id.
     */
    public Observable<Long> parser(final MessagePacker packer) {
        return Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                // Locking the shared context lets only one message pass through the chain at a
                // time, and it guards the lazy creation of the ack sender.
                synchronized (mParserContext) {
                    if (mParserContext.mAckMessageSender == null) {
                        // Built on the first message from the connection current at that moment;
                        // every later message reuses it.
                        mParserContext.mAckMessageSender = new AckMessageSender(ConsultXmppConnectionManager.get().getImXmppConnection());
                    }
                    mHead.parser(packer);
                }
                // Read after the chain has run and outside the lock; nothing runs at all until the
                // Observable is subscribed.
                return packer.getMessageId();
            }
        });
    }
}
