package com.ixrovo.modulemessage.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixrovo.modulemessage.message.db.MessageDatabase;
import com.ixrovo.modulemessage.message.model.MessageBoxItem;
import com.ixrovo.modulemessage.ui.MessageTemplateActivity;
import com.valrato.SchemaBridgeHelper;

import java.util.List;

/**
 * Tells the app that the message boxes changed, so badges and lists load them again.
 */
public class MessageManager {

    public static final String ACTION_MESSAGE_BOX_CHANGED = "com.ixrovo.modulemessage.ACTION_MESSAGE_BOX_CHANGED";
    public static final String ACTION_MESSAGE_BOX_READ = "com.ixrovo.modulemessage.ACTION_MESSAGE_BOX_READ";
    public static final String EXTRA_UNREAD_TOTAL = "extra_unread_total";
    public static final String EXTRA_MSG_BOX_CODE = "extra_msg_box_code";

    /**
     * Sends the unread total (see MessageDBUtil.getUnreadTotal) with the change.
     */
    public static void notifyMessageBoxChanged(Context context) {
        Intent intent = new Intent(ACTION_MESSAGE_BOX_CHANGED);
        intent.putExtra(EXTRA_UNREAD_TOTAL, MessageDBUtil.getUnreadTotal());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** The box's messages are all read now: its badge clears. */
    public static void clearUnreadCount(Context context, String msgBoxCode) {
        MessageDatabase.getInstance().messageDao().markRead(msgBoxCode);
        notifyMessageBoxRead(context, msgBoxCode);
    }

    public static void notifyMessageBoxRead(Context context, String msgBoxCode) {
        Intent intent = new Intent(ACTION_MESSAGE_BOX_READ);
        intent.putExtra(EXTRA_MSG_BOX_CODE, msgBoxCode);
        intent.putExtra(EXTRA_UNREAD_TOTAL, MessageDBUtil.getUnreadTotal());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** The unread total of all boxes (see MessageDBUtil.getUnreadTotal: -1 = only a new-message flag). */
    public static int getUnreadTotal() {
        return MessageDBUtil.getUnreadTotal();
    }

    /** A screen showed this unread total: the other badges take it over. */
    public static void setUnreadCount(Context context, int unreadTotal) {
        Intent intent = new Intent(ACTION_MESSAGE_BOX_CHANGED);
        intent.putExtra(EXTRA_UNREAD_TOTAL, unreadTotal);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static final String ACTION_FLOATING_MESSAGE_DISMISSED = "com.ixrovo.modulemessage.ACTION_FLOATING_MESSAGE_DISMISSED";

    /** The floating message bar was closed or followed. */
    public static void dismissFloatingMessage(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_FLOATING_MESSAGE_DISMISSED));
    }

    /** A push message was stored: badges and lists load the boxes again. */
    public static void onPushReceived(Context context) {
        notifyMessageBoxChanged(context);
    }

    /** Opens a box: its own link when it has one, else the list of its messages. */
    public static void openMessageBox(Context context, String msgBoxCode) {
        MessageBoxItem box = MessageDBUtil.getMessageBox(msgBoxCode);
        if (box != null && !TextUtils.isEmpty(box.msg_box_jump_schema)) {
            SchemaBridgeHelper.openSchema(context, box.msg_box_jump_schema);
        } else {
            context.startActivity(MessageTemplateActivity.createIntent(context, msgBoxCode,
                    box == null ? "" : box.msg_box_name));
        }
    }

    /** Removes the box and its messages. */
    public static void clearMessageBox(Context context, String msgBoxCode) {
        MessageDBUtil.clearMessageBox(context, msgBoxCode);
        notifyMessageBoxChanged(context);
    }

    public static void clearAllMessages(Context context) {
        List<MessageBoxItem> boxes = MessageDBUtil.getMessageBoxes();
        if (boxes != null) {
            for (MessageBoxItem box : boxes) {
                MessageDBUtil.deleteMessages(box.msg_box_code);
            }
        }
        notifyMessageBoxChanged(context);
    }

    /** Hides the box and deletes its messages. */
    public static void clearByBoxCode(Context context, String msgBoxCode) {
        MessageDBUtil.deleteMessages(msgBoxCode);
        notifyMessageBoxChanged(context);
    }

    /** Deletes the messages of that action; their boxes keep only what is left unread. */
    public static void clearByAction(Context context, String action) {
        int actionCode;
        try {
            actionCode = Integer.parseInt(action.trim());
        } catch (NumberFormatException e) {
            return;
        }
        try {
            List<String> codes = MessageDatabase.getInstance().messageDao().queryBoxCodesByAction(actionCode);
            MessageDatabase.getInstance().messageDao().deleteMessagesByAction(actionCode);
            for (String code : codes) {
                MessageBoxItem box = MessageDBUtil.getMessageBox(code);
                if (box != null) {
                    box.msg_count = MessageDBUtil.countMessages(code);
                    MessageDatabase.getInstance().messageBoxDao().insertMessageBox(box);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyMessageBoxChanged(context);
    }
}
