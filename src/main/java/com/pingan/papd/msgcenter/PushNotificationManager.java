package com.pingan.papd.msgcenter;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.db.DBManager;
import com.pingan.papd.entity.PushNotification;
import com.pingan.papd.notfication.NotificationNew;
import com.pingan.papd.notfication.PushAction;
import com.pingan.papd.notfication.PushUtil;

/**
 * ClassName PushNotificationManager
 * 通知栏消息管理
 */
public class PushNotificationManager {

    private static final String TAG = "PushNotificationManager";
    private static PushNotificationManager instance;
    private Context context;

    private int lastNotificationId;
    protected PushNotification currentNotification; // 当前通知栏消息

    public PushNotificationManager(Context context) {
        this.context = context;
    }

    public static PushNotificationManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new PushNotificationManager(ctx.getApplicationContext());
        }
        return instance;
    }


    /**
     * 显示通知消息
     */
    public void showNotification(Context ctx, PushNotification pushNotification) {
        showNotificationWithAction(ctx, pushNotification, null);
    }

    /**
     * 显示消息通知
     * 将消息加入数据库中,默认可最多同时处理 4条信息，通知id在1到4之间循环。
     * 数据库中已有该id的消息时，以新数据更新旧数据后用作显示；
     * 不存在则把当前传入notification赋予该id用作显示，最后存到数据库。
     */
    public void showNotificationWithAction(Context ctx, PushNotification pushNotification, PushAction pushAction) {
        if (null != pushAction) {
            pushAction.onShowAgent(ctx, PushUtil.toAgentInfo(pushNotification));// use for push-agent to report event
        }
        // 业务处理
        if (pushNotification == null) {
            return;
        }
        int type = pushNotification.notifyType;
        if (type == 3 || type == 7
                || type == 21 || type == 520001) {
            lastNotificationId = getCurrentPushId(ctx);
            lastNotificationId = lastNotificationId + 1;
            if (lastNotificationId >= 5) {
                lastNotificationId = 1;
            }
            currentNotification = findNotificationById(ctx, lastNotificationId);
            if (currentNotification == null) {
                currentNotification = pushNotification;
                currentNotification.notificationId = lastNotificationId;
                PajkLogger.verbose(TAG, "Sub getItemByNotificationId is null:" + currentNotification.title + "   "
                        + currentNotification.content + "   " + currentNotification.notificationId);
            } else {
                PajkLogger.verbose(TAG, "Sub getItemByNotificationId notificationId 1:" + currentNotification.title + "   "
                        + currentNotification.content + "   " + currentNotification.notificationId);
                currentNotification = copyNotification(currentNotification, pushNotification);
                PajkLogger.verbose(TAG, "Sub getItemByNotificationId notificationId 2:" + currentNotification.title + "   "
                        + currentNotification.content + "   " + currentNotification.notificationId);
            }
            saveNotification(ctx, currentNotification);
            setCurrentPushId(ctx, lastNotificationId);
        } else {
            currentNotification = pushNotification;
        }

        if (currentNotification == null) return;
        PajkLogger.verbose(TAG, new Exception("tempPushNotification.notificationId").toString());
        PajkLogger.verbose(TAG, "tempPushNotification.notificationId :" + currentNotification.title + "   "
                + currentNotification.content + "   " + currentNotification.notificationId);
        NotificationNew.postNotification(ctx, currentNotification);
    }

    /**
     * 将传入的notification的值复制出一份用以显示到通知栏;id不能更新，以保持通知栏更新功能
     */
    private PushNotification copyNotification(PushNotification oldInfo, PushNotification newInfo) {
        oldInfo.notifyType = newInfo.notifyType;
        oldInfo.notifyId = newInfo.notifyId;
        oldInfo.content = newInfo.content;
        oldInfo.ticker = newInfo.ticker;
        oldInfo.title = newInfo.title;
        oldInfo.time = newInfo.time;
        oldInfo.userName = newInfo.userName;
        oldInfo.extLongValue = newInfo.extLongValue;
        oldInfo.extValue = newInfo.extValue;
        oldInfo.extValue1 = newInfo.extValue1;
        oldInfo.extValue2 = newInfo.extValue2;
        return oldInfo;
    }

    private static int getCurrentPushId(Context context) {
        return SharedPreferenceUtil.getInt(context, "default_settings", "key_current_push_id");
    }

    private static void setCurrentPushId(Context context, int currentPushId) {
        SharedPreferenceUtil.saveInt(context, "default_settings", "key_current_push_id", currentPushId);
    }

    /**
     * 根据notificationId 查询db, 获取对应的那条通知消息
     */
    private PushNotification findNotificationById(Context ctx, int id) {
        try {
            Selector selector = Selector.from(PushNotification.class)
                    .where(WhereBuilder.b().and("notificationId", "=", id));
            return (PushNotification) DBManager.getDbUtils(ctx).findFirst(selector);
        } catch (DbException e) {
            return null;
        }
    }

    /**
     * 保存通知栏消息到db
     */
    private void saveNotification(Context ctx, PushNotification notification) {
        try {
            DBManager.getDbUtils(ctx).saveOrUpdate(notification);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
