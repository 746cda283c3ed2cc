package com.pingan.papd.msgcenter.controller;

import android.content.Context;

import com.ixrovo.modulemessage.message.db.MessageDatabase;
import com.ixrovo.modulemessage.message.setting.MessageSettingManager;
import com.pingan.papd.msgcenter.MsgCenterCacheManager;

/**
 * The message centre's counts for the health pages.
 */
public class MsgModuleControll {

    /** The unread messages of one action (the push's action code). */
    public static int getUnreadCount(Context context, int action) {
        return MessageDatabase.getInstance().messageDao().countUnreadByAction(action);
    }

    /**
     * Loads the message module's settings (its push switches) from the gateway and hands the
     * boxes' unread total to the home page's badge.
     */
    public static void requestModuleConfig(Context context) {
        MessageSettingManager.queryNotificationSetting(null);
        MsgCenterCacheManager.getInstance().updateUnReadMsgCount(MessageDatabase.getInstance().messageBoxDao().sumUnreadCount());
    }
}
