/*
 * Stamps the message with its chat id and the packer's action type, stores it through RoomDatabase
 * when the packer asks for that, and then passes the packer on.
 */
package com.ixrovo.consult.im.internal.recv.parser;

import com.ixrovo.consult.im.ConsultImClient;
import com.ixrovo.consult.im.MessageParser;
import com.ixrovo.consult.im.internal.room.RoomDatabase;
import com.ixrovo.consult.im.log.LogUtils;
import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.consult.im.msg.MessageBody;
import com.ixrovo.consult.im.msg.MessagePacker;

/**
 * Sets the chat the message belongs to (the other side, after the doctor id mapping) and keeps the
 * message on the phone unless the packer says not to.
 */
public class MessageStoreParser extends MessageParser<MessagePacker> {

    @Override
    public void parser(MessagePacker packer) {
        ImMessage im = packer.messageIm();
        MessageBody body = packer.optMessageBody();
        long userId = ConsultImClient.get().getUserInfoProvider().userId();
        // The chat id is always the other party. With userId 7, fromId 7 and toId 9 give chatId 9,
        // and fromId 9 with toId 7 also gives 9.
        im.chatId = body.data.fromId == userId ? body.data.toId : body.data.fromId;
        im.actionType = packer.getMessageActType();
        if (packer.needSaveMessage()) {
            // Because insertOrReplace replaces on conflict, a message that arrives again with the
            // same msgId overwrites its stored row instead of failing.
            RoomDatabase.getMessageImDaoFact().insertOrReplace(im);
            LogUtils.log2File("MessageParser", "MessageStoreParser saved msgId=" + im.msgId + " chatId=" + im.chatId);
        }
        preformNextParser(packer);
    }
}
