package com.pingan.papd.msgcenter.controller;

import android.content.Context;
import android.content.Intent;

import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.pingan.papd.entity.PushNotification;
import com.pingan.papd.msgcenter.callback.MsgDispose;

import java.util.HashMap;

/**
 * ClassName BaseController
 * 消息处理基类, 默认实现空逻辑
 */
public abstract class BaseController implements MsgDispose {

    private static final String TAG = "BaseController";
    public Context context;

    public BaseController(Context context) {
        this.context = context.getApplicationContext();
    }

    protected PushNotification buildNotification(String title, int type, long notifyId,
                                                 String content, String tickerText, String strId, long nId) {
        PushNotification pushNotification = new PushNotification();
        pushNotification.title = title;
        pushNotification.notifyType = type;
        pushNotification.notifyId = notifyId;
        pushNotification.content = content;
        pushNotification.time = System.currentTimeMillis();
        pushNotification.ticker = tickerText;
        pushNotification.userName = strId;
        pushNotification.extLongValue = nId;
        return pushNotification;
    }

    public void reportEvent(Context ctx, String desc) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("desc", desc);
        ManualEventHelper.uploadManualEvent(ctx, new ManualEventInfo.Builder()
                .setEventName("push_notification_type")
                .setSpmPrefix("app.push.push.1")
                .putAllParams(params)
                .build());
    }

    /**
     * 上传事件
     *
     * @param ctx
     * @param pushParams
     */
    public void reportEventWithParams(Context ctx, HashMap<String, Object> pushParams) {
        ManualEventHelper.uploadManualEvent(ctx, new ManualEventInfo.Builder()
                .setEventName("push_notification_type")
                .setSpmPrefix("app.push.push.1")
                .putAllParams(pushParams)
                .build());
    }

    /**
     * 处理intent
     */
    public void handleIntent(Intent intent) {
        if (intent == null) return;
    }

    @Override
    public void handleIntentExtra(Intent intent) {

    }

}
