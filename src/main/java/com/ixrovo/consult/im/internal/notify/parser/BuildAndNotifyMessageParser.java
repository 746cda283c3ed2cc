/*
 * One step in a chain of notification parsers. It serializes the NotifyMessage filled in by
 * earlier steps and broadcasts it for the notification and message box. For messages that are not
 * offline, it may also show a global dialog and announces the newest message by local broadcast.
 * Each intent is also passed to the client's MessageNotifyCallback when one is set. Control then
 * moves to the next parser.
 */
package com.ixrovo.consult.im.internal.notify.parser;

import android.content.Intent;
import android.text.TextUtils;

import com.ixrovo.consult.im.ConsultImClient;
import com.ixrovo.consult.im.internal.notify.MessageDialogWrapper;
import com.ixrovo.consult.im.log.LogUtils;
import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.consult.im.notify.NotifyMessage;
import com.ixrovo.consult.im.notify.NotifyMessageContext;
import com.ixrovo.consult.im.notify.NotifyMessageParser;
import com.ixrovo.im.core.xmpp.conn.ApplicationWrapper;
import com.ixrovo.im.core.xmpp.util.SystemUtils;

import org.akita.util.JsonMapper;

public class BuildAndNotifyMessageParser extends NotifyMessageParser<NotifyMessageContext> {

    @Override
    public void parser(NotifyMessageContext data) {
        LogUtils.log2File("MessageNotifyManager", "BuildAndNotifyMessageParser... ");
        // Runs before preformNextParser, so this step's broadcasts go out before any later parser
        // runs.
        sendNotifyMessage(data);
        preformNextParser(data);
    }

    private void sendNotifyMessage(NotifyMessageContext data) {
        // 发送广播
        onMessage2NotifyAndMsgBox(data);

        // 通知最新一条的消息
        if(!data.isOfflineMessage()){
            // Offline messages reach only the message-box broadcast above; the dialog and the
            // new-message notice are limited to live messages.
            checkGlobalMessageDialog(data);
            onNotifyNewMessage(data.getImMessage());
        }
    }

    /**
     * 是否显示全局提示窗口
     */
    private void checkGlobalMessageDialog(NotifyMessageContext data) {
        NotifyMessage message = data.getNotifyMessage();
        // The message-box jump schema becomes the dialog's "extra_scheme" extra.
        String jumpLink = message.getMsgBoxJumpSchema();
        boolean isShow = message.isShowGlobalMessageDialog();
        LogUtils.log2File("MessageNotifyManager", "BuildAndNotifyMessageParser checkGlobalMessageDialog isShowGlobalMessageDialog=" + isShow + ",----jumpLink=" + jumpLink);
        if (isShow) {
            // 弹出窗提示
            MessageDialogWrapper.showMessageDialog(ApplicationWrapper.getAppContext(), jumpLink);
        }
    }

    /**
     * 通知App最新的消息
     */
    private static void onNotifyNewMessage(ImMessage msg) {
        LogUtils.log2File("MessageNotifyManager", "BuildAndNotifyMessageParser onNotifyNewMessage");
        Intent i = new Intent("INTENT_ACTION_ON_SYNC_NEW_MSG");
        i.putExtra("INTENT_EXTRA_FROM_ID", msg.chatId);
        i.putExtra("INTENT_EXTRA_MSG_ID", msg.msgId);
        i.putExtra("intent_extra_msg_from_type", msg.fromType);
        // The part extra is fixed at 0 for this notice.
        i.putExtra("INTENT_EXTRA_PART", 0);

        // Limits delivery of the intent to this app's own package.
        i.setPackage(ApplicationWrapper.getAppContext().getPackageName());
        ApplicationWrapper.sendLocalBroadcast(i);
        // The callback receives the same intent that was broadcast locally.
        if(ConsultImClient.get().getMessageNotifyCallback() != null)
            ConsultImClient.get().getMessageNotifyCallback().onNotifyNewMessage(i);
    }

    public static void onMessage2NotifyAndMsgBox(NotifyMessageContext data) {
        NotifyMessage message = data.getNotifyMessage();
        // If the built message serializes to an empty string, neither the broadcast nor the
        // callback happens.
        String jsonData = JsonMapper.pojo2json(message.build());
        LogUtils.log2File("MessageNotifyManager", "BuildAndNotifyMessageParser onMessage2NotifyAndMsgBox notifyMsgJson=" + jsonData);
        if (!TextUtils.isEmpty(jsonData)) {
            String packageName = SystemUtils.getPackageName(ApplicationWrapper.getAppContext());
            // The action is the package name plus ".ACTION_IM_MSG_NOTIFY", and the package name is
            // also sent as an extra.
            Intent intent = new Intent(packageName
                    + ".ACTION_IM_MSG_NOTIFY");
            intent.putExtra("extra_im_msg_json", jsonData);
            intent.putExtra("extra_package_name", packageName);
            intent.setPackage(ApplicationWrapper.getAppContext().getPackageName());
            // Sent as a global broadcast, unlike the local one in onNotifyNewMessage.
            ApplicationWrapper.sendGlobalBroadcast(intent);

            // 回调给调用方消息
            if(ConsultImClient.get().getMessageNotifyCallback() != null){
                ConsultImClient.get().getMessageNotifyCallback().onMessage2NotifyAndMsgBox(intent);
            }
        }
    }
}
