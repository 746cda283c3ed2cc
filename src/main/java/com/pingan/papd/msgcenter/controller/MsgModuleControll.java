/*
 * Static hub for unread counts: it reads per-action and per-box totals from the message database
 * or MessageManager, and passes the box-changed and box-read local broadcasts on to registered
 * IMsgUpdateCallBack listeners. One shared receiver serves all callbacks. It is registered with
 * the first callback and unregistered when the last one leaves, both under the class lock.
 * requestModuleConfig also pushes the boxes' summed count into MsgCenterCacheManager for the home
 * badge.
 */
package com.pingan.papd.msgcenter.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.ixrovo.modulemessage.message.MessageManager;
import com.pingan.BaseApplication;
import com.pingan.papd.msgcenter.callback.IMsgUpdateCallBack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
     * Copy-on-write, so the receiver can iterate while callbacks register or unregister on other
     * threads without a ConcurrentModificationException.
     */
    private static final List<IMsgUpdateCallBack> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Non-null exactly while at least one callback is registered; only the two synchronized
     * methods change it.
     */
    private static BroadcastReceiver boxReceiver;

    /**
     * The unread total of the message boxes: a positive count, -1 when only a new-message flag is
     * set, else 0.
     */
    public static int getUnReadMsgCount(Context context) {
        return MessageManager.getUnreadTotal();
    }

    /** The counted unread messages of all boxes (no flags). */
    public static int getTotalCount(Context context) {
        return MessageDatabase.getInstance().messageBoxDao().sumUnreadCount();
    }

    /**
     * The count to show from the boxes' total and a badge count that came with a broadcast: their
     * sum, or -1 (a dot) when neither has a number but one is -1.
     */
    public static int calculateUnreadCount(int totalCount, int badgeCount) {
        // Negative values such as the -1 flag count as zero in the sum: total 3 and badge -1 give
        // 3, total 2 and badge 5 give 7, and total 0 and badge -1 give 0 here and then -1 below.
        int sum = Math.max(totalCount, 0) + Math.max(badgeCount, 0);
        if (sum == 0 && (totalCount == -1 || badgeCount == -1)) {
            return -1;
        }
        return sum;
    }

    /** The callback hears each new unread total of the message boxes until it is unregistered. */
    public static synchronized void registerCallback(IMsgUpdateCallBack callback) throws RemoteException {
        // Null and duplicate registrations are ignored, so each callback is notified at most once
        // per broadcast.
        if (callback == null || callbacks.contains(callback)) {
            return;
        }
        callbacks.add(callback);
        if (boxReceiver == null) {
            boxReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A broadcast without the extra reports 0, which listeners receive as a
                    // cleared count.
                    int total = intent.getIntExtra(MessageManager.EXTRA_UNREAD_TOTAL, 0);
                    for (IMsgUpdateCallBack cb : callbacks) {
                        cb.onUnreadCountUpdated(total);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(MessageManager.ACTION_MESSAGE_BOX_CHANGED);
            filter.addAction(MessageManager.ACTION_MESSAGE_BOX_READ);
            // Uses the application context, as unregisterCallback does, so registration is not
            // tied to whichever caller's context is at hand.
            LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).registerReceiver(boxReceiver, filter);
        }
    }

    public static synchronized void unregisterCallback(IMsgUpdateCallBack callback) throws RemoteException {
        callbacks.remove(callback);
        // Removing an unknown callback changes nothing. The receiver is dropped only once no
        // listener remains, and setting it to null lets the next registration create a new one.
        if (callbacks.isEmpty() && boxReceiver != null) {
            LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).unregisterReceiver(boxReceiver);
            boxReceiver = null;
        }
    }

    /**
     * Loads the message module's settings (its push switches) from the gateway and hands the
     * boxes' unread total to the home page's badge.
     */
    public static void requestModuleConfig(Context context) {
        // No callback is passed, so nothing here reacts to the settings result.
        MessageSettingManager.queryNotificationSetting(null);
        // The badge gets the database sum, the same number getTotalCount returns, so boxes that
        // have only a new-message flag add nothing to it.
        MsgCenterCacheManager.getInstance().updateUnReadMsgCount(MessageDatabase.getInstance().messageBoxDao().sumUnreadCount());
    }
}
