/*
 * Keeps the user's push switches in step between the gateway and the local switch tables.
 * queryNotificationSetting fetches the config and rewrites the stored groups and switches.
 * setPushConfig only asks the gateway to change a switch and never writes the database, while
 * updatePushConfig writes locally without any request, so keeping both sides aligned takes both
 * calls. The two status checks read every stored switch on each call and treat anything not stored
 * as on. notifyActionStatus reports a status inside the app, and uploadUserConfig reports the
 * notification setting to the gateway.
 */
package com.ixrovo.modulemessage.message.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.modulemessage.message.IRequestResult;
import com.ixrovo.modulemessage.message.db.MessageDatabase;
import com.ixrovo.modulemessage.message.entity.ApiARCHERYNotificationConfig;
import com.ixrovo.modulemessage.message.model.MsgSwitchItem;
import com.ixrovo.support.logger.PajkLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's push switches: fetched from the gateway and kept in the message database, turned on or
 * off there, and read to decide whether a push action or switch is on.
 */
public class MessageSettingManager {

    public static final String API_GET_NOTIFICATION_CONFIG = "archery.getNotificationConfig";
    public static final String API_SET_PUSH_CONFIG = "archery.setPushConfig";
    public static final String API_UPLOAD_USER_CONFIG = "archery.uploadUserConfig";

    /**
     * Receivers find the extras "action", "code" and "isOpen" on this broadcast.
     */
    public static final String ACTION_MESSAGE_SETTING_STATUS = "com.ixrovo.modulemessage.ACTION_MESSAGE_SETTING_STATUS";

    private static final String TAG = "MessageSettingManager";

    /**
     * Fetches the settings, keeps their switches and hands the config on (result: the
     * ApiARCHERYNotificationConfig).
     */
    public static void queryNotificationSetting(final IRequestResult result) {
        ServiceManager.get().getNetworkService().sendRequest(null, API_GET_NOTIFICATION_CONFIG, new HashMap<String, String>(), 0,
                ApiARCHERYNotificationConfig.class, new NetworkService.OnResponseListener<ApiARCHERYNotificationConfig>() {
                    @Override
                    public void onComplete(boolean success, ApiARCHERYNotificationConfig config, int errorCode, String msg) {
                        // On failure or an empty body, only the error code goes out, and the
                        // stored switches stay as they were.
                        if (!success || config == null) {
                            if (result != null) {
                                result.onFailed(errorCode);
                            }
                            return;
                        }
                        // A null groups list keeps the old switches. An empty one clears both
                        // tables through saveGroups, after which every switch and action counts as
                        // on.
                        if (config.groups != null) {
                            MessageDatabase.getInstance().msgSwitchGroupDao().saveGroups(config.groups);
                        }
                        if (result != null) {
                            result.onSuccess(config);
                        }
                    }
                });
    }

    /**
     * Loads the user's switches at start.
     */
    public static void queryPushConfigLimit(Context context) {
        // The null result drops both success and failure, and context is not used.
        queryNotificationSetting(null);
    }

    /**
     * Turns a switch on or off on the gateway (result: Boolean, whether it was done).
     */
    public static void setPushConfig(String code, boolean isOn, final IRequestResult result) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("isOn", String.valueOf(isOn));
        ServiceManager.get().getNetworkService().sendRequest(null, API_SET_PUSH_CONFIG, params, 0,
                com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_BoolResp.class,
                new NetworkService.OnResponseListener<com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_BoolResp>() {
                    @Override
                    public void onComplete(boolean success, com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_BoolResp resp,
                                           int errorCode, String msg) {
                        // A successful call whose resp.value is false still reaches onSuccess, so
                        // the Boolean itself tells whether the change was done.
                        if (success && resp != null) {
                            result.onSuccess(resp.value);
                        } else {
                            result.onFailed(errorCode);
                        }
                    }
                });
    }

    /**
     * Keeps the switch's new status.
     */
    public static void updatePushConfig(MsgSwitchItem item) {
        // The whole row keyed by code is replaced, so the item needs its name, group and actions
        // as well as the new status.
        MessageDatabase.getInstance().msgSwitchGroupDao().updateItem(item);
    }

    /**
     * Whether the switch is on; a switch the app does not know is on.
     */
    public static boolean querySwitchStatus(String code) {
        // The first switch with an equal code decides the result. Only status 1 counts as on, so 0
        // or 2 both give false. An unknown code, a null code with no null match, or an empty table
        // gives true.
        for (MsgSwitchItem item : MessageDatabase.getInstance().msgSwitchGroupDao().queryItems()) {
            if (TextUtils.equals(code, item.code)) {
                return item.status == 1;
            }
        }
        return true;
    }

    /**
     * Whether pushes of the action come: off when a switch that covers it is off.
     */
    public static boolean queryActionStatus(String action) {
        for (MsgSwitchItem item : MessageDatabase.getInstance().msgSwitchGroupDao().queryItems()) {
            // Actions are matched exactly against the comma-split tokens, with no trimming.
            // "101,102" covers "102", but "101, 102" yields " 102" and does not. Any off switch
            // listing the action turns it off, even if another switch listing it is on.
            if (item.status != 1 && item.actions != null && Arrays.asList(item.actions.split(",")).contains(action)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells the app (a local broadcast) the status of the switch or action that was asked about.
     */
    public static void notifyActionStatus(Context context, String action, String code, boolean isOpen) {
        Intent intent = new Intent(ACTION_MESSAGE_SETTING_STATUS);
        intent.putExtra("action", action);
        intent.putExtra("code", code);
        intent.putExtra("isOpen", isOpen);
        // A local broadcast reaches only receivers registered inside this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Tells the gateway whether the phone lets the app show notifications.
     */
    public static void uploadUserConfig(Context context) {
        Map<String, String> params = new HashMap<>();
        // Reads the system notification setting at the moment of the call and sends it as "true"
        // or "false".
        params.put("notificationEnabled", String.valueOf(NotificationManagerCompat.from(context).areNotificationsEnabled()));
        ServiceManager.get().getNetworkService().sendRequest(context, API_UPLOAD_USER_CONFIG, params, 0, null,
                new NetworkService.OnResponseListener<Object>() {
                    @Override
                    public void onComplete(boolean success, Object data, int errorCode, String msg) {
                        // The result is only logged by error code, and nothing is retried.
                        PajkLogger.d(TAG, "uploadUserConfig: " + errorCode);
                    }
                });
    }
}
