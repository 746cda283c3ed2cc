/*
 * Copies the decoded body's id, type, subtype, text, sender, receiver and send time, plus the
 * packer's sender type, onto the packer's ImMessage. It then passes the packer to the next parser.
 */
package com.ixrovo.consult.im.internal.recv.parser;

import com.ixrovo.consult.im.MessageParser;
import com.ixrovo.consult.im.log.LogUtils;
import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.consult.im.msg.MessageBody;
import com.ixrovo.consult.im.msg.MessagePacker;

/**
 * First link: reads the message's JSON body into the ImMessage; a message without a readable body
 * stops here.
 */
public class MessageBodyParser extends MessageParser<MessagePacker> {

    @Override
    public void parser(MessagePacker packer) {
        packer.message();
        MessageBody body = packer.optMessageBody();
        // Returning without calling preformNextParser ends the chain, so none of the later parsers
        // run for this message.
        if (body == null || body.data == null) {
            LogUtils.log2File("MessageParser", "MessageBodyParser no message body: " + packer);
            return;
        }
        ImMessage im = packer.getOrCreateNewMessageIm();
        im.msgId = body.data.id;
        im.msgType = body.data.type;
        im.msgSubType = body.data.subType;
        im.msgText = body.data.text;
        im.fromId = body.data.fromId;
        im.toId = body.data.toId;
        im.sendTime = body.data.sendTime;
        im.fromType = packer.msgFromType();
        preformNextParser(packer);
    }
}
