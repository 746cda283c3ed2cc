/*
 * Asks the gateway to renew the device key asynchronously and stores the returned device token and
 * seed key. renew() allows one request at a time and one attempt per 30 seconds. It stamps the
 * time before sending and increments the manager's nest. handleResult, reached through onComplete,
 * clears the flag, decrements the nest and resumes dispatch on every path. Any failure resets the
 * timestamp to 0 and restarts the dispatcher, except for a positive result of 2005050.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.framework.Library.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TTDeviceRenewDeviceKey implements JkCallback {
    private static boolean renewing = false;
    private static long lastRenewTime = 0;
    private static Object lock = new Object();

    /**
     * Success needs iResult 0, a non-null message and a non-empty deviceToken and seedKey. If
     * iResult is 0 but the message is null, control goes to the else branch, where it counts as a
     * non-positive result and restarts the dispatcher.
     */
    public void handleResult(int iResult, JSONObject message) {
        JkConfigManager manager = JkConfigManager.getInstance();
        if (iResult == 0 && message != null) {
            String dtk = null;
            String sdk = null;
            try {
                dtk = message.getString("deviceToken");
            } catch (JSONException e) {
                dtk = null;
                e.printStackTrace();
            }
            try {
                sdk = message.getString("seedKey");
            } catch (JSONException e) {
                sdk = null;
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(dtk) || TextUtils.isEmpty(sdk)) {
                synchronized (lock) {
                    renewing = false;
                    lastRenewTime = 0;
                }
                manager.startDispatcher();
                manager.decrementNest();
                manager.resumeDispatch();
                return;
            }
            MobileApiConfig.GetInstant().UpdateDtkAndSeedKey(dtk, sdk);
            // The timestamp is refreshed here, so the 30 s throttle counts from completion as well
            // as from the request.
            synchronized (lock) {
                renewing = false;
                lastRenewTime = System.currentTimeMillis();
            }
            manager.decrementNest();
            manager.resumeDispatch();
        } else {
            if (iResult > 0) {
                manager.reportBusinessError(GateWayMethod.deviceRenewDeviceKey, iResult);
                if (iResult != 2005050) {
                    manager.startDispatcher();
                }
            } else {
                manager.startDispatcher();
            }
            synchronized (lock) {
                renewing = false;
                lastRenewTime = 0;
            }
            manager.decrementNest();
            manager.resumeDispatch();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onComplete(int code, Object data) {
        handleResult(code, (JSONObject) data);
    }

    @Override
    public boolean onRawResponse(JkResponse response) {
        // Raw replies are not processed here. All the work happens in handleResult.
        return false;
    }

    private TTDeviceRenewDeviceKey() {
    }

    public static void renew() {
        synchronized (lock) {
            if (renewing)
                return;

            long currentTime = System.currentTimeMillis();
            // The time is stamped before sending, so an attempt still in flight counts too. For
            // example, a call 10000 ms after the last renew returns without sending.
            if (currentTime - lastRenewTime < 30 * 1000)
                return;

            lastRenewTime = currentTime;
            renewing = true;
            JkConfigManager.getInstance().incrementNest();
        }

        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName(GateWayMethod.deviceRenewDeviceKey)
                .putParam("jsonInfo", DeviceInfo.ToJsonString(JkConfigManager.getAppContext(), MobileApiConfig.GetInstant().GetDeviceToken()))
                .putParam("mode", "android")
                .setLevel(3);

        JkCallback callback = new TTDeviceRenewDeviceKey();
        ASyncApiRequest.send(builder.build(), callback);
    }
}
