/*
 * Receives IM events broadcast as intents and forwards each one to a single ImNotifyMsgListener
 * set by the owner. makeIntentFilter gives the actions to register the receiver with. onReceive
 * matches the action, reads its extras with 0 or null defaults, and calls the matching listener
 * method. Until setImNotifyMsgListener is called, or after it is set to null, recognised events
 * are dropped without a log entry, while any unmatched action is logged to file.
 */
package com.ixrovo.consult.im.internal.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixrovo.consult.im.log.LogUtils;
import com.ixrovo.im.core.xmpp.ImNotifyMsgListener;
import com.ixrovo.im.core.xmpp.conn.LogWrapper;
import com.ixrovo.im.core.xmpp.util.DateUtil;

import java.util.ArrayList;

/**
 * 消息监听者
 */
public class ImBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = ImBroadcastReceiver.class.getSimpleName();
    /**
     * Action names and extra keys are plain strings shared with the code that sends these
     * broadcasts; both sides must use the same values.
     */
    public final static String INTENT_ACTION_ON_CONNECT = "INTENT_ACTION_ON_CONNECT";
    public final static String INTENT_ACTION_ON_DISCONNECT = "INTENT_ACTION_ON_DISCONNECT";
    public final static String INTENT_ACTION_ON_MESSAGE_SEND_STATUS = "INTENT_ACTION_ON_MESSAGE_SEND_STATUS";
    /**
     * Starts with a dot and is not added by makeIntentFilter; onReceive has no branch for it
     * either, so if it arrives it is only logged as unprocessed.
     */
    public final static String INTENT_ACTION_ON_MSG_TO_NOTIFY_AND_BOX = ".ACTION_IM_MSG_NOTIFY";
    public final static String INTENT_ACTION_ON_SYNC_NEW_MSG = "INTENT_ACTION_ON_SYNC_NEW_MSG";
    /**
     * Registered in makeIntentFilter but has no branch in onReceive, so its broadcasts reach only
     * the unprocessed-action log.
     */
    public static final String INTENT_ACTION_ON_TEMP_MSG_DD_ARRIVE = "INTENT_ACTION_ON_TEMP_MSG_DD_ARRIVE";
    public static final String INTENT_ACTION_ON_SYNE_NEW_DELAY_MSG="INTENT_ACTION_ON_SYNE_NEW_DELAY_MSG";
    public static final String INTENT_EXTRA_MSG_FROM_TYPE = "intent_extra_msg_from_type";
    public static final String INTENT_EXTRA_DELAY_MSG_TIME = "intent_extra_delay_msg_time";
    public static final String INTENT_EXTRA_PRESENCE_TYPE = "INTENT_EXTRA_PRESENCE_TYPE";
    public static final String INTENT_EXTRA_FROM_ID = "INTENT_EXTRA_FROM_ID";
    public static final String INTENT_EXTRA_PART = "INTENT_EXTRA_PART";
    public static final String INTENT_EXTRA_MSG_ID = "INTENT_EXTRA_MSG_ID";
    public static final String INTENT_EXTRA_REAL_MSG_ID = "INTENT_EXTRA_REAL_MSG_ID";
    public static final String INTENT_EXTRA_MSG_ID_ARRAY = "INTENT_EXTRA_MSG_ID_ARRAY";
    public static final String INTENT_EXTRA_STATUS = "INTENT_EXTRA_STATUS";
    public static final String INTENT_EXTRA_MSG_SNED_DATE = "intent_extra_msg_send_date";
    public static final String INTENT_EXTRA_DISCONNECT_CODE = "INTENT_EXTRA_DISCONNECT_CODE";
    public static final String INTENT_EXTRA_DISCONNECT_REASON = "INTENT_EXTRA_DISCONNECT_REASON";
    public static final String INTENT_EXTRA_MESSAGE = "INTENT_EXTRA_MESSAGE";
    public static final String INTENT_EXTRA_TEMP_MSG_DD = "INTENT_EXTRA_TEMP_MSG_DD";

    public static final String EXTRA_IM_MSG_PACKAGE_NAME = "extra_package_name";
    public static final String EXTRA_IM_MSG_JSON = "extra_im_msg_json";
    /**
     * Only one listener is held; a second set call replaces the first.
     */
    private ImNotifyMsgListener imNotifyMsgListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each equals call is made on the constant, so a null action falls through to the final
        // log branch.
        LogUtils.e(TAG, "action = " + intent.getAction());
        // 接收数据
        if (INTENT_ACTION_ON_CONNECT.equals(intent.getAction())) {
            if (imNotifyMsgListener != null) {
                imNotifyMsgListener.onConnect();
                LogWrapper.log2File(TAG, "imNotifyMsgListener.onConnect");
            }
        } else if (INTENT_ACTION_ON_DISCONNECT.equals(intent.getAction())) {
            if (imNotifyMsgListener != null) {
                // A missing code reads as 0 and a missing reason as null; both are passed on
                // unchanged.
                int code = intent.getIntExtra(INTENT_EXTRA_DISCONNECT_CODE, 0);
                String reason = intent.getStringExtra(INTENT_EXTRA_DISCONNECT_REASON);
                imNotifyMsgListener.onDisconnect(code,reason);
                LogWrapper.log2File(TAG, "imNotifyMsgListener.onDisconnect code:"+code+" reason:"+reason);
            }
        } else if (INTENT_ACTION_ON_SYNC_NEW_MSG.equals(intent.getAction())) {
            if (imNotifyMsgListener != null) {
                long fromId = intent.getLongExtra(INTENT_EXTRA_FROM_ID, 0);
                long msgId = intent.getLongExtra(INTENT_EXTRA_MSG_ID, 0);
                // Cast to a raw ArrayList; a missing extra gives null, and an extra of another
                // Serializable type throws ClassCastException here.
                ArrayList msgArray = (ArrayList) intent.getSerializableExtra(INTENT_EXTRA_MSG_ID_ARRAY);
                int part = intent.getIntExtra(INTENT_EXTRA_PART, 0);
                // Missing part or from-type extras default to 0, so the listener cannot tell an
                // absent value from a real 0.
                int msgFromType = intent.getIntExtra(INTENT_EXTRA_MSG_FROM_TYPE, 0);
                imNotifyMsgListener.onNotifyNewMessageSync(fromId, msgId, part, msgArray, msgFromType);
                LogWrapper.log2File(TAG, "imNotifyMsgListener.onNotifyNewMessageSync fromId:"+fromId+" msgId:"+msgId+" part:"+part);
                LogUtils.e(TAG, "new msg , msg Id = " + msgId);
            }
        } else if (INTENT_ACTION_ON_MESSAGE_SEND_STATUS.equals(intent.getAction())) {
            if (imNotifyMsgListener != null) {
                long msgId = intent.getLongExtra(INTENT_EXTRA_MSG_ID, 0);
                long realMsgId = intent.getLongExtra(INTENT_EXTRA_REAL_MSG_ID, 0);
                int status = intent.getIntExtra(INTENT_EXTRA_STATUS, 0);
                int part = intent.getIntExtra(INTENT_EXTRA_PART, 0);
                // The send time is logged formatted as yyyy-MM-dd HH:mm:ss; a missing extra gives
                // 0, which is still formatted and passed on.
                long msgSendTime =intent.getLongExtra(INTENT_EXTRA_MSG_SNED_DATE,0);
                LogUtils.e("msgSendDate", "ImBroadcastReceiver ----> msg.id =" + msgId + "______msgSendDate= " + DateUtil.long2String(msgSendTime,"yyyy-MM-dd HH:mm:ss"));
                imNotifyMsgListener.onNotifyMsgSendStatus(msgId, realMsgId, status, part,msgSendTime);
            }
        } else if (INTENT_ACTION_ON_SYNE_NEW_DELAY_MSG.equals(intent.getAction())) {
            if (imNotifyMsgListener != null) {
                long fromId = intent.getLongExtra(INTENT_EXTRA_FROM_ID, 0);
                long msgId = intent.getLongExtra(INTENT_EXTRA_MSG_ID, 0);
                ArrayList msgArray = (ArrayList) intent.getSerializableExtra(INTENT_EXTRA_MSG_ID_ARRAY);
                int part = intent.getIntExtra(INTENT_EXTRA_PART, 0);
                int msgFromType = intent.getIntExtra(INTENT_EXTRA_MSG_FROM_TYPE, 0);
                // The delay time is read as an int, unlike the long send time in the status
                // branch; a sender must put an int extra, or this reads 0.
                int msgTime = intent.getIntExtra(INTENT_EXTRA_DELAY_MSG_TIME, 0);
                imNotifyMsgListener.onNotifyNewDelayMessageSync(fromId, msgId, part, msgArray, msgFromType, msgTime);
                LogUtils.e(TAG, "delay msg, msgId = "+msgId);
            }
        } else {
            LogWrapper.log2File(TAG, "imNotifyMsgListener has intent not processed:"+intent.getAction());
        }
    }

    /**
     * Returns a new filter on each call; register it together with an instance that has a listener
     * set, otherwise matched events are ignored.
     */
    public static IntentFilter makeIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ImBroadcastReceiver.INTENT_ACTION_ON_CONNECT);
        intentFilter.addAction(ImBroadcastReceiver.INTENT_ACTION_ON_DISCONNECT);
        intentFilter.addAction(ImBroadcastReceiver.INTENT_ACTION_ON_SYNC_NEW_MSG);
        intentFilter.addAction(ImBroadcastReceiver.INTENT_ACTION_ON_TEMP_MSG_DD_ARRIVE);
        intentFilter.addAction(ImBroadcastReceiver.INTENT_ACTION_ON_MESSAGE_SEND_STATUS);
        intentFilter.addAction(ImBroadcastReceiver.INTENT_ACTION_ON_SYNE_NEW_DELAY_MSG);
        return intentFilter;
    }

    public void setImNotifyMsgListener(ImNotifyMsgListener listener) {
        this.imNotifyMsgListener = listener;
    }
}
