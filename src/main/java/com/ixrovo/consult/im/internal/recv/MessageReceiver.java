/*
 * Entry point for incoming chat messages. Live XMPP stanzas and batches of offline messages are
 * each wrapped in a message type and handed to the MessageParserManager that the constructor
 * builds from the client. Every parse result goes to the shared defaultObserver, which discards
 * values and only prints errors.
 */
package com.ixrovo.consult.im.internal.recv;

import com.ixrovo.consult.im.ConsultImClient;
import com.ixrovo.consult.im.internal.recv.parser.MessageParserManager;
import com.ixrovo.consult.im.internal.remote.resp.ChatMessageListD0;
import com.ixrovo.consult.im.log.LogUtils;
import com.ixrovo.consult.im.msg.ImMessagePackerMessage;
import com.ixrovo.consult.im.msg.OffLineMessageMessage;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.jivesoftware.smack.packet.Stanza;

/**
 * 消息接收
 */
public class MessageReceiver {
/**
 * Shared by every subscription. Emitted values are dropped, and a failed parse only prints its
 * stack trace.
 */
Observer<Long> defaultObserver = new Observer<Long>() {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Long value) {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {

    }
};

    protected ConsultImClient mConsultImClient;
    /**
     * Leaves both the client and the parser manager null, so a subclass using this constructor
     * must set mMessageParserManager before either receive method runs.
     */
    protected MessageReceiver() {
    }

    protected MessageParserManager mMessageParserManager;

    public MessageReceiver(ConsultImClient consultImClient) {
        mConsultImClient = consultImClient;
        mMessageParserManager = new MessageParserManager(mConsultImClient);
    }

    public void onReceivePacket(final Stanza packet) {
        LogUtils.log2File("MessageReceiver", "123456789    onReceivePacket:" + packet);
        mMessageParserManager.parser(new ImMessagePackerMessage(packet)).subscribe(defaultObserver);
    }

    public void onReceiveOffLineMessage(final List<ChatMessageListD0> result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        // Null entries are skipped, and each message is parsed and subscribed on its own rather
        // than as one batch.
        for (ChatMessageListD0 chatMessage : result) {
            if (chatMessage == null) {
                continue;
            }
            mMessageParserManager.parser(new OffLineMessageMessage(chatMessage)).subscribe(defaultObserver);
            LogUtils.log2File("MessageReceiver", "onReceiveOffLineMessage:" + chatMessage);
        }
    }
}
