/*
 * Relays in-process local broadcasts to React Native JS as device events. init registers one
 * receiver for four actions. For each intent, the receiver copies the extras into a WritableMap
 * and emits it through the device event emitter. JS controls two of these routes through invoke,
 * whose registerListener and removeListener add or remove names in a shared set. Pedometer data is
 * emitted only while "pedometer_stepcount_change" is registered, and generic messages only when
 * their key is registered. Both unread-count actions are emitted regardless of the set. destroy
 * unregisters the receiver and clears the set.
 */
package com.pingan.papd.health.reactnative.bridgeImpl.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ixrovo.reactnative.utils.ReactUtils;

import java.util.HashSet;

import rn.pajk.com.basemodules.bridge.RnBasicExecutorInterface;

public class RnLocalMessageExecutorImpl implements RnBasicExecutorInterface{

    private ReactApplicationContext reactContext;

    private LocalBroadcastManager broadcastManager;
    /**
     * Event names JS has asked to receive. The receiver reads this set, and invoke writes to it.
     */
    private HashSet<String> registeredEvents;
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // Action names are compared case-insensitively. Each branch reads its own extras, with
            // defaults for missing values.
            if (action.equalsIgnoreCase("action_get_pedometer_data")) {
                if (!registeredEvents.contains("pedometer_stepcount_change")){
                    return;
                }
                // Missing extras default to 0, so a broadcast without them reports zero steps,
                // calories and distance.
                int stepCount = intent.getIntExtra("step", 0);
                double calories = intent.getDoubleExtra("calories", 0);
                double distance = intent.getDoubleExtra("distance", 0.0);
                String date = intent.getStringExtra("date");
                int targetStepCount = intent.getIntExtra("targetStepCount", 0);
                emitPedometerData(stepCount, calories, distance, date, targetStepCount);
            } else if (action.equalsIgnoreCase("action_message_unread_count")) {
                // A missing type extra becomes -1, and a missing count becomes 0.
                int unreadMsgType = intent.getIntExtra("extra_message_action", -1);
                int unReadMsgCount = intent.getIntExtra("extra_message_count", 0);
                emitUnreadCount(unreadMsgType, unReadMsgCount);
            } else if (action.equalsIgnoreCase("com.ixrovo.msg.ACTION_MSG_BOX_UNREAD_COUNT")) {
                String catgCode = intent.getStringExtra("code");
                int unReadMsgCount = intent.getIntExtra("count", 0);
                int unreadMsgType = intent.getIntExtra("showType", -1);
                emitMessageBoxUnread(unreadMsgType, unReadMsgCount, catgCode);
            } else if (action.equalsIgnoreCase("action_msg_native_to_rn")){
                String key = intent.getStringExtra("action_msg_key_name");
                // A null key never matches, because registerListener refuses empty names, so such
                // broadcasts are dropped.
                if (!registeredEvents.contains(key)){
                    return;
                }
                Bundle params = intent.getBundleExtra("action_msg_key_params");
                // A registered key with no params bundle is dropped rather than emitted with an
                // empty map.
                if (params!=null) {
                    WritableMap paramsMap = Arguments.fromBundle(params);
                    emitEvent(key, paramsMap);
                }
            }
        }
    };

    @Override
    public void init(ReactApplicationContext context) {
        reactContext = context;
        try {
            registeredEvents = new HashSet<String>();
            broadcastManager = LocalBroadcastManager.getInstance(reactContext);
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_message_unread_count");
            filter.addAction("com.ixrovo.msg.ACTION_MSG_BOX_UNREAD_COUNT");
            filter.addAction("action_get_pedometer_data");
            filter.addAction("action_msg_native_to_rn");
            broadcastManager.registerReceiver(eventReceiver, filter);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void destroy(ReactApplicationContext context) {
        try{
            // If init failed before creating the manager, this throws, and the catch below also
            // skips clearing the set.
            broadcastManager.unregisterReceiver(eventReceiver);
            registeredEvents.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void emitEvent(String event, WritableMap params) {
        try {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits the pedometer data under a fixed event name. ts is the emit time in milliseconds, as
     * text.
     */
    private void emitPedometerData(int step, double calories, double distance, String date, int targetSteps) {
        if (reactContext == null) {
            return;
        }

        WritableMap params = Arguments.fromBundle(new Bundle());
        try {
            WritableMap pedometerData = Arguments.createMap();
            pedometerData.putInt("step", step);
            pedometerData.putDouble("calories", calories);
            pedometerData.putDouble("distance", distance);
            pedometerData.putString("ts", String.valueOf(System.currentTimeMillis()));
            pedometerData.putString("date", date);
            pedometerData.putInt("targetStepCount", targetSteps);
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("pedometer_stepcount_change", pedometerData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * emitUnreadCount and emitMessageBoxUnread emit under the same event name. The message box
     * version adds msgCode, which lets JS tell the two sources apart.
     */
    private void emitUnreadCount(int msgType, int unReadCount) {
        if (reactContext == null) {
            return;
        }
        try {
            WritableMap unReadDataMap = Arguments.createMap();
            unReadDataMap.putInt("msgType", msgType);
            unReadDataMap.putInt("unRead", unReadCount);
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("pajk_notification_receiveNewNotification", unReadDataMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void emitMessageBoxUnread(int msgType, int unReadCount, String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (reactContext == null) {
            return;
        }
        try {
            WritableMap unReadDataMap = Arguments.createMap();
            unReadDataMap.putInt("msgType", msgType);
            unReadDataMap.putInt("unRead", unReadCount);
            unReadDataMap.putString("msgCode", code);
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("pajk_notification_receiveNewNotification", unReadDataMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void invoke(String moduleName, String methodName, Object... methodParams) {
        if (TextUtils.isEmpty(moduleName)||TextUtils.isEmpty(methodName)){
            return;
        }

        try {
            if ("LocalMessageAndroid".equalsIgnoreCase(moduleName)) {
                if ("registerListener".equalsIgnoreCase(methodName)) {
                    registerListener(methodParams);
                } else if ("removeListener".equalsIgnoreCase(methodName)) {
                    removeListener(methodParams);
                }
            }
        }catch (Exception e){
            ReactUtils.log("ModuleName:"+moduleName+" ,MethodName:"+methodName+" ,Exception:"+e.toString());
        }
    }

    private void removeListener(Object[] methodParams) {
        if (methodParams == null || methodParams.length < 0) {
            return;
        }
        final String eventName = (String) methodParams[0];

        if (TextUtils.isEmpty(eventName)){
            return;
        }

        if (registeredEvents==null){
            return;
        }

        registeredEvents.remove(eventName);
    }

    private void registerListener(Object... methodParams) {
        if (methodParams == null || methodParams.length < 0) {
            return;
        }
        final String eventName = (String) methodParams[0];
        if (TextUtils.isEmpty(eventName)){
            return;
        }
        // Created lazily so that registering before init still works; init later replaces the set
        // with a new empty one.
        if (registeredEvents == null){
            registeredEvents = new HashSet<String>();
        }
        registeredEvents.add(eventName);
    }
}
