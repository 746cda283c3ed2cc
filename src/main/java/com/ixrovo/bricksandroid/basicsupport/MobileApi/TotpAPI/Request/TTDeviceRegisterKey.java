/*
 * Registers the device with the gateway to get a device token and seed key, either asynchronously
 * through register() or blocking through registerSync(). Both entry points share a lock-guarded
 * flag and timestamp, so only one registration runs at a time and a new one is refused within 1000
 * ms of a success. Each accepted call increments the config manager's nest count before sending.
 * The completion path then clears the flag, decrements the nest and resumes dispatch:
 * onRawResponse does this for register() and the tail of registerSync does it for the sync call.
 * handleResponse validates the reply, stores the credentials on success and zeroes the timestamp
 * on every failure.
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
import com.ixrovo.bricksandroid.basicsupport.MobileApi.SyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Response.ResponseParser;
import com.ixrovo.bricksandroid.framework.Library.DeviceInfo;
import com.ixrovo.support.util.GsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TTDeviceRegisterKey implements JkCallback {
    /**
     * True from the moment a request is accepted until its response has been handled. Read and
     * written only under lock.
     */
    private static boolean registering = false;
    /**
     * Milliseconds of the last successful registration, or 0 after any failure. Because of this,
     * the 1000 ms throttle applies only after a success and a failed attempt can be retried at
     * once.
     */
    private static long lastRegisterTime = 0;
    private static Object lock = new Object();

    /**
     * Empty, so the parsed-result path has no effect. The credentials are taken from the raw reply
     * in onRawResponse instead.
     */
    public void handleResult(int iResult, JSONObject message) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onComplete(int code, Object data) {
        // data must be a JSONObject or null, otherwise the cast throws ClassCastException.
        handleResult(code, (JSONObject) data);
    }

    /**
     * Instances are only created by register() as the callback for the async send.
     */
    private TTDeviceRegisterKey() {
    }

    public static boolean isRegistering() {
        synchronized (lock) {
            return registering;
        }
    }

    //deviceRegisterKey
    public static void register() {
        // The check and the flag set happen together under the lock, so two racing callers cannot
        // both send. For example, a call 400 ms after a success returns without sending anything.
        synchronized (lock) {
            if (registering)
                return;

            long currentTime = System.currentTimeMillis();
            if (currentTime - lastRegisterTime < 1000)
                return;

            registering = true;
            // Paired with the decrementNest in onRawResponse once the reply has been handled.
            JkConfigManager.getInstance().incrementNest();
        }

        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName(GateWayMethod.deviceRegisterKey)
                .putParam("jsonInfo", DeviceInfo.ToJsonString(JkConfigManager.getAppContext(), MobileApiConfig.GetInstant().GetDeviceToken()))
                .putParam("mode", "android")
                .setLevel(3);

        ASyncApiRequest.send(builder.build(), new TTDeviceRegisterKey());
    }

    /**
     * Blocking variant with 5000 ms connect and read timeouts. It returns false at once when a
     * registration is in progress or one succeeded under 1000 ms ago. Otherwise it returns whether
     * handleResponse accepted the reply.
     */
    public static boolean registerSync() {
        JkConfigManager manager = JkConfigManager.getInstance();
        synchronized (lock) {
            if (registering)
                return false;

            long currentTime = System.currentTimeMillis();
            if (currentTime - lastRegisterTime < 1000)
                return false;

            manager.incrementNest();
            registering = true;
        }

        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName(GateWayMethod.deviceRegisterKey)
                .setConnectTimeout(5000L)
                .setReadTimeout(5000L)
                .setLevel(3)
                .putParam("jsonInfo", DeviceInfo.ToJsonString(JkConfigManager.getAppContext(), MobileApiConfig.GetInstant().GetDeviceToken()))
                .putParam("mode", "android");

        JkResponse response = SyncApiRequest.execute(builder.build(), true);
        boolean isSuccess = handleResponse(response);
        // The flag is cleared and the nest released only after handleResponse has finished. As a
        // result, dispatch resumes after the credentials are stored.
        synchronized (lock) {
            registering = false;
        }
        manager.decrementNest();
        manager.resumeDispatch();
        return isSuccess;
    }

    @Override
    public boolean onRawResponse(JkResponse response) {
        handleResponse(response);

        synchronized (lock) {
            registering = false;
        }
        JkConfigManager manager = JkConfigManager.getInstance();
        manager.decrementNest();
        manager.resumeDispatch();
        return true;
    }

    /**
     * The JSON body is read from getErrorMessage. The method returns true only when one content
     * object with a non-empty deviceToken and seedKey was stored.
     */
    private static boolean handleResponse(JkResponse response) {
        int errCode = response.getErrorCode();
        String errMsg = response.getErrorMessage();

        JSONObject result = null;
        JSONObject content = null;
        String dtk = null;
        String sdk = null;

        // Transport failure or empty body: only the throttle is reset. Unlike the later failures,
        // startDispatcher is not called here.
        if (errCode != 0 || TextUtils.isEmpty(errMsg)) {
            synchronized (lock) {
                lastRegisterTime = 0;
            }
            return false;
        }

        result = GsonUtil.toJSONObject(errMsg);
        int state = ResponseParser.getStateCode(result);

        // Positive states are reported as business errors and restart the dispatcher unless the
        // state is 2005050. Negative states restart it without a report.
        if (state != 0) {
            if (state > 0) {
                JkConfigManager.getInstance().reportBusinessError(GateWayMethod.deviceRegisterKey, state);
                if (state != 2005050) {
                    JkConfigManager.getInstance().startDispatcher();
                }
            } else {
                JkConfigManager.getInstance().startDispatcher();
            }

            synchronized (lock) {
                lastRegisterTime = 0;
            }
            return false;
        }

        // Exactly one content element is required. Zero elements or several count as failure.
        JSONArray contents = ResponseParser.getContent(result);
        if (contents == null || contents.length() != 1) {
            JkConfigManager.getInstance().startDispatcher();
            synchronized (lock) {
                lastRegisterTime = 0;
            }
            return false;
        }

        try {
            content = contents.getJSONObject(0);
        } catch (JSONException e) {
            content = null;
            e.printStackTrace();
        }
        if (content == null) {
            JkConfigManager.getInstance().startDispatcher();
            synchronized (lock) {
                lastRegisterTime = 0;
            }
            return false;
        }

        try {
            dtk = content.getString("deviceToken");
        } catch (JSONException e) {
        }

        try {
            sdk = content.getString("seedKey");
        } catch (JSONException e) {
        }

        // emdid is optional. Any failure reading or storing it is ignored and does not fail the
        // registration.
        try {
            String emdidstr = content.getString("emdid");
            MobileApiConfig.GetInstant().updateEmDid(emdidstr);
        } catch (Exception e) {
            // do nothing
        }

        // Both values must be non-empty before either one is stored.
        if (TextUtils.isEmpty(dtk) || TextUtils.isEmpty(sdk)) {
            JkConfigManager.getInstance().startDispatcher();
            synchronized (lock) {
                lastRegisterTime = 0;
            }
            return false;
        }

        MobileApiConfig.GetInstant().UpdateDtkAndSeedKey(dtk, sdk);

        // The only place the timestamp is set to a real time, which arms the 1000 ms throttle.
        synchronized (lock) {
            lastRegisterTime = System.currentTimeMillis();
        }
        return true;
    }
}
