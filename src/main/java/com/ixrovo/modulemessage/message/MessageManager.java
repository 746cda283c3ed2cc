package com.ixrovo.modulemessage.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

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

    public static void notifyMessageBoxRead(Context context, String msgBoxCode) {
        Intent intent = new Intent(ACTION_MESSAGE_BOX_READ);
        intent.putExtra(EXTRA_MSG_BOX_CODE, msgBoxCode);
        intent.putExtra(EXTRA_UNREAD_TOTAL, MessageDBUtil.getUnreadTotal());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
