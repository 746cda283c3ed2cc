/*
 * Sets the message centre cache's unread count to 0 whenever this broadcast arrives, whatever the
 * intent holds.
 */
package com.pingan.papd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pingan.papd.msgcenter.MsgCenterCacheManager;

/**
 * The alarm that clears the message centre's unread tag.
 */
public class ClearTagsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MsgCenterCacheManager.getInstance().updateUnReadMsgCount(0);
    }
}
