/*
 * A chain-of-responsibility base: the first parser of a chain gets the data, and each link decides
 * whether to hand it on. Links share a ParserContext only if each is given it.
 */
package com.ixrovo.consult.im;

import com.ixrovo.consult.im.internal.AckStatus;
import com.ixrovo.consult.im.internal.notify.MessageNotifyManager;
import com.ixrovo.consult.im.internal.send.MessageSender;
import com.ixrovo.consult.im.internal.send.SendMessageWrapper;
import com.ixrovo.consult.im.msg.AckMessage;
import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.consult.im.msg.MessagePacker;

/**
 * One link of a parser chain: parser() does its part and calls preformNextParser() to go on, or
 * returns to stop the chain.
 */
public abstract class MessageParser<T> {

    /**
     * What the parsers of one chain share.
     */
    public static class ParserContext {
        public MessageNotifyManager mMessageNotifyManager;
        public MessageSender mAckMessageSender;
    }

    /**
     * Not passed down by setNextParser, so each link needs its own setParserContext call, or
     * sendAckMessage silently does nothing.
     */
    protected ParserContext mParserContext;
    private MessageParser<T> mNextParser;

    public abstract void parser(T data);

    /**
     * Returns the next link with its own type, so chains build fluently:
     * a.setNextParser(b).setNextParser(c) links a to b to c.
     */
    public <P extends MessageParser<T>> P setNextParser(P next) {
        mNextParser = next;
        return next;
    }

    public void setParserContext(ParserContext parserContext) {
        mParserContext = parserContext;
    }

    protected void preformNextParser(T data) {
        if (mNextParser != null) {
            mNextParser.parser(data);
        }
    }

    /**
     * Acknowledges a message that came on the connection to its sender; offline messages are not
     * acknowledged this way.
     */
    protected void sendAckMessage(MessagePacker packer) {
        ImMessage imMessage = packer.messageIm();
        // Skips packers with no message, non-IM packers, and any missing context or sender.
        if (imMessage == null || packer.msgFromType() != MessagePacker.MSG_TYPE_IM
                || mParserContext == null || mParserContext.mAckMessageSender == null) {
            return;
        }
        mParserContext.mAckMessageSender.sendMessage(new SendMessageWrapper(new AckMessage(imMessage.fromId, imMessage.msgId)));
        // Records the ack as sent on the packer once it has been handed to the sender.
        packer.addAckStatus2List(new AckStatus(imMessage.msgId, true));
    }
}
