package com.pingan.papd.msgcenter;

import android.content.Context;

import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.modulemessage.message.MessageManager;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.entity.DataFromPush;
import com.pingan.papd.entity.PushNotification;
import com.pingan.papd.notfication.processor.BaseProcessor;

import java.util.HashMap;

/**
 * 处理520001 消息业务
 */

public class PushMessageHandler {

    public static boolean handleDataFromPush(Context context, DataFromPush dataFromPush) {
        if (null == dataFromPush) {
            PajkLogger.debug("PushMessageHandler", "dataFromPush is null.");
            return false;
        }
        // 定制化通知，业务规则这里做不走通用的通知栏
        if (dataFromPush.displayStyle != 520001) {
            PajkLogger.info("PushMessageHandler", "The message displayStyle is not valid");
            return false;
        }
        //存入到通知栏
        showDataFromPush(context, dataFromPush);
        MessageManager.onPushReceived(context);
        return true;
    }

    public static boolean handlePushNotification(Context context, PushNotification pushNotification) {
        if (null == pushNotification) {
            PajkLogger.debug("PushMessageHandler", "pushNotification is null.");
            return false;
        }
        if (pushNotification.notifyType != 520001) {
            return false;
        }
        handleNotificationClick(context, pushNotification);
        return true;
    }


    /**
     * 显示定制化消息
     */
    private static void showDataFromPush(Context context, DataFromPush dataFromPush) {
        PajkLogger.info("PushMessageHandler", "handle style 520001");
        if (dataFromPush != null && dataFromPush.mDataItemContent != null) {
            PushNotification notification = buildNotification(dataFromPush.mDataItemContent.notificationTitle,
                    dataFromPush.mDataItemContent.notificationSummary, dataFromPush.mDataItemContent.notificationTitle, 520001);

            // 拓展字段
            notification.extValue = dataFromPush.baseString; // 存落地页面链接
            notification.extValue1 = dataFromPush.batchNo;  //排查问题使用
            notification.extValue2 = dataFromPush.dotSpecialPara;
            notification.extLongValue = dataFromPush.action;

            //显示通知栏
            PushNotificationManager.getInstance(context).showNotification(context, notification);

            // 打点统计展示
            HashMap<String, Object> extMap = new HashMap<>();
            extMap.put("msgType", dataFromPush.action);
            extMap.put("batchNo", dataFromPush.batchNo);// 排查问题使用
            extMap.put("abstract", dataFromPush.mDataItemContent.notificationSummary);// 栏目名称    text
            extMap.put("dotSpecialPara", dataFromPush.dotSpecialPara);// 业务数据以及埋点需要的数据
            ManualEventHelper.uploadManualEvent(context, new ManualEventInfo.Builder()
                    .setEventName("push_notification_type")
                    .setSpmPrefix("app.push.push.1")
                    .putAllParams(extMap)
                    .build());
            PajkLogger.info("PushMessageHandler", "[520001]push_notification_type show event: " + extMap.toString());
        } else {
            PajkLogger.debug("PushMessageHandler", "The push data is null");
        }
    }

    /**
     * PUSH  消息点击后的业务操作
     */
    private static void handleNotificationClick(Context context, PushNotification pushNotification) {
        PajkLogger.info("PushMessageHandler", "handle notification 520001");
        BaseProcessor.dispatchOperation(context, pushNotification.extValue); // 业务跳转

        // 点击统计
        HashMap<String, Object> clickMap = new HashMap<>();
        clickMap.put("batchNo", pushNotification.extValue1); // 排查问题使用
        clickMap.put("dotSpecialPara", pushNotification.extValue2); // 业务数据以及埋点需要的数据
        clickMap.put("msgType", pushNotification.extLongValue); // 消息类型
        clickMap.put("abstract", pushNotification.content); // 栏目名称
        ManualEventHelper.uploadManualEvent(context, new ManualEventInfo.Builder()
                .setEventName("msg_from_push")
                .setSpmPrefix("app.push.push.1")
                .putAllParams(clickMap)
                .build());
        PajkLogger.info("PushMessageHandler", "[520001]msg_from_push click event: " + clickMap.toString());
    }

    private static PushNotification buildNotification(String title,
                                                      String content, String tickerText, int pType) {
        PushNotification pushNotification = new PushNotification();
        pushNotification.title = title;
        pushNotification.content = content;
        pushNotification.ticker = tickerText;
        pushNotification.time = System.currentTimeMillis();
        pushNotification.notifyType = pType;
        return pushNotification;
    }
}
