package com.pingan.papd.msgcenter.controller;

import android.content.Context;

import com.ixrovo.modulemessage.message.db.MessageDatabase;

/**
 * The message centre's counts for the health pages.
 */
public class MsgModuleControll {

    /** The unread messages of one action (the push's action code). */
    public static int getUnreadCount(Context context, int action) {
        return MessageDatabase.getInstance().messageDao().countUnreadByAction(action);
    }
}
