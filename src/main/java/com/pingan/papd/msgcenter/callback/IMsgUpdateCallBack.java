/*
 * Callbacks registered with MsgModuleControll receive onUnreadCountUpdated with the total carried
 * by each message box broadcast.
 */
package com.pingan.papd.msgcenter.callback;

import com.pingan.papd.entity.DataFromPush;

/**
 * Hears the message centre: the unread total changed, or a push message arrived.
 */
public interface IMsgUpdateCallBack {

    void onUnreadCountUpdated(int count);

    void onPushReceived(DataFromPush push);
}
