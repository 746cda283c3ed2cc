/*
 * Handles incoming IM messages and the read and delete actions on the message box.
 * receiveIMMessage parses JSON into an IMMessageModel on a JKThreadPool worker and passes it to
 * IMMessageInterceptor.fetchBoxInfo. The model that comes back, or the original one on error, goes
 * to handleIMMessage. handleIMMessage may show a notification and may save to the message box
 * database, then notify MessageManager. markIMAsRead parses a JSON command on the caller's thread,
 * then deletes the box row on a worker thread; only for a non-private box does it also notify
 * MessageManager. deleteIMMessage hides a row instead of deleting it, and getMessageBoxItems reads
 * every row.
 */
package com.ixrovo.modulemessage.im;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.androidtools.PackageInfoUtil;
import com.ixrovo.modulemessage.common.PushMsgEventHelper;
import com.ixrovo.modulemessage.im.consult.interceptor.IMMessageInterceptor;
import com.ixrovo.modulemessage.message.MessageDBUtil;
import com.ixrovo.modulemessage.message.MessageManager;
import com.ixrovo.modulemessage.message.db.MessageDatabase;
import com.ixrovo.modulemessage.message.model.MessageBoxItem;
import com.ixrovo.modulemessage.notification.PushNotificationInfo;
import com.ixrovo.modulemessage.notification.PushNotificationManager;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.GsonUtil;
import com.ixrovo.support.util.JKThreadPool;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IMMessageManager {
    /**
     * Returns at once, and all the work runs on the pool. Empty content or JSON that fails to
     * parse is logged as an error, and the message is dropped.
     */
    static void receiveIMMessage(final Context context, final String content) {
        JKThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PajkLogger.debug("IMMessageManager", "receiveIMMsg: " + content);
                    IMMessageModel model = null;
                    if (!TextUtils.isEmpty(content)) {
                        model = GsonUtil.fromJson(content, IMMessageModel.class);
                    }

                    PajkLogger.debug("IMMessageManager",  "IMMessageModel: "+ model);

                    if (model == null) {
                        PajkLogger.error("IMMessageManager", "Failed to convert to IMMessageModel from json");
                        return;
                    }

                    // The parsed model is kept so that if fetchBoxInfo fails, the message is still
                    // shown and saved, just without the fetched box info.
                    final IMMessageModel originalModel = model;
                    // No scheduler is applied here, so the thread the callbacks run on depends on
                    // the observable from fetchBoxInfo. An exception thrown while the call is made
                    // lands in the outer catch.
                    IMMessageInterceptor.getInstance().fetchBoxInfo(model)
                            .subscribe(result -> handleIMMessage(context, result), throwable -> {
                                throwable.printStackTrace();
                                PajkLogger.logThrowable("IMMessageManager", throwable.getMessage(), throwable);
                                handleIMMessage(context, originalModel);
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                    PajkLogger.error("IMMessageManager", "Exception when handle IM message");
                }
            }
        });
    }

    private static void handleIMMessage(Context context, IMMessageModel model) {
        // The notification and the database save are independent checks, so a message can be
        // notified, saved, both, or neither.
        if (model.is_show_notify_msg && !PackageInfoUtil.isAppForeground(context)) {
            PushNotificationInfo notificationInfo = PushNotificationInfo.getIMPushNotification(model);
            PushNotificationManager.getInstance(context).showIMNotification(context, notificationInfo);
            PushMsgEventHelper.sendIMNotificationShowEvent(context, model);
        }
        if (model.is_save_to_msg_box) {
            PajkLogger.debug("IMMessageManager", String.format("saveIMMessage msgBox:%s", model.msg_box_code));
            MessageDBUtil.saveMessageBox(model);
            // Only an extra_data of exactly "0" triggers the refresh. A null or any other value is
            // saved without notifying.
            if ("0".equals(model.extra_data)) {
                // 普通消息，需要刷新状态
                MessageManager.notifyMessageBoxChanged(context);
            }
        }
    }

    /**
     * Returns without acting on null or empty content, invalid JSON, or any action other than 1 or
     * 4; a missing action defaults to 0 and is rejected. For example,
     * {"action":4,"entranceID":"x","isPrivate":true} leads to markMsgBoxAsRead(context, "x") on a
     * worker thread. A missing entranceID becomes "".
     */
    public static void markIMAsRead(final Context context, final String content) {
        PajkLogger.debug("IMMessageManager", "markIMAsReadSchema content " + (content != null ? content: ""));
        if (content == null || TextUtils.isEmpty(content)) {
            return;
        }

        int action = 0;
        String msgBoxCode;
        boolean isPrivate = false;
        try {
            JSONObject object = new JSONObject(content);
            action = object.optInt("action", 0);
            msgBoxCode = object.optString("entranceID");
            if (action != 1 && action != 4) {
                return;
            }
            isPrivate = object.optBoolean("isPrivate", false);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Final copies so the anonymous Runnable can capture values assigned inside the try block.
        final boolean isPrivateBox = isPrivate;
        final String boxCode = msgBoxCode;
        JKThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A private box has its row deleted without calling notifyMessageBoxRead.
                if (isPrivateBox) {
                    markMsgBoxAsRead(context, boxCode);
                } else {
                    markIMAsReadAndRefresh(context, boxCode);
                }
            }
        });
    }

    // 标记IM为已读
    private static void markIMAsReadAndRefresh(Context context, String msgBoxCode) {
        // Deletes the row and then calls notifyMessageBoxRead for that box, so listeners see it as
        // read. Exceptions are printed, not propagated.
        try {
            PajkLogger.debug("IMMessageManager", String.format("markIMAsReadSchema msgBox:%s", msgBoxCode));
            // 从数据库中删除
            MessageDBUtil.deleteMessageBox(msgBoxCode);
            // 重新刷新
            MessageManager.notifyMessageBoxRead(context, msgBoxCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the caller's thread. It hides the row rather than deleting it, then sends the
     * general change notice.
     */
    public static void deleteIMMessage(Context context, String msgBoxCode) {
        try {
            PajkLogger.debug("IMMessageManager", String.format("deleteIMMessage msgBox:%s", msgBoxCode));
            // 从数据库中删除
            MessageDBUtil.hideMessageBox(msgBoxCode);
            // 重新刷新
            MessageManager.notifyMessageBoxChanged(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the query throws, which is distinct from an empty list, so callers must
     * check for both.
     */
    public static List<MessageBoxItem> getMessageBoxItems() {
        try {
            return MessageDatabase.getInstance().messageBoxDao().queryAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Performs the same delete as markIMAsReadAndRefresh, but sends no notification and catches no
     * exception.
     */
    public static void markMsgBoxAsRead (Context context, String entraceId) {
        MessageDBUtil.deleteMessageBox(entraceId);
    }

}
