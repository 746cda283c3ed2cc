/*
 * Finishes handling a notifiable message. It sends the ack, passes the message to each registered
 * change listener when the packer allows it, posts an APM receive log and then hands the message
 * to the context's notify manager. It never calls preformNextParser, so the chain ends here.
 */
package com.ixrovo.consult.im.internal.recv.parser;

import com.ixrovo.consult.im.ImMessageChangeListener;
import com.ixrovo.consult.im.MessageParser;
import com.ixrovo.consult.im.internal.notify.MessageNotifyManager;
import com.ixrovo.consult.im.internal.notify.NotifyMessageChangeManager;
import com.ixrovo.consult.im.log.LogUtils;
import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.consult.im.msg.MessagePacker;
import com.ixrovo.consult.im.support.apm.ApmProxy;

/**
 * 消息通知type parser
 */
public class NotificationMessageParser extends MessageParser<MessagePacker> {
    @Override
    public void parser(MessagePacker packer) {
        LogUtils.log2File("MessageParser", "NotificationMessageParser... ");
        //发送ack
        sendAckMessage(packer);
        //通知界面新消息
        preformNewMessage(packer);
        logMessage(packer);
        // The notify manager may be absent from the parser context; in that case only the ack,
        // listener and log steps take effect.
        MessageNotifyManager messageNotifyChangeManager = mParserContext.mMessageNotifyManager;
        if (messageNotifyChangeManager != null) {
            messageNotifyChangeManager.preformMessageNotify(packer.messageIm());
        }
    }

    private void preformNewMessage(MessagePacker packer) {
        LogUtils.log2File("MessageParser", "NotificationMessageParser" + " preformNewMessage recv msg parser with msg out ---------------" + packer);
        ImMessage imMessage = packer.messageIm();

        if (imMessage == null) {
            return;
        }

        // Listeners are skipped when the packer marks the message as not for the UI, but the ack,
        // the log and the notify manager still run.
        if (!packer.isSendMessageToUi()) {
            return;
        }

        for (ImMessageChangeListener listener : new NotifyMessageChangeManager().getImMessageChangeListener()) {
            listener.onNotifyNewMessageSync(imMessage);
        }
    }

    private void logMessage(MessagePacker packer) {
        ApmProxy.postApmLog("msg_receive", "receive new msg:" + packer.messageIm().msgId);
    }
}
