/*
 * Handles the raw reply to a device-token request. When the gateway returns exactly one content
 * object with a non-empty deviceToken and seedKey, both are stored and
 * TTUserRenewUserTokenAndWebToken.DoWork(true) is called. onRawResponse then clears the renewing
 * flag, decrements the manager's nest and resumes dispatch whatever the outcome. Unlike the
 * register and renew-key callbacks, every failure here returns silently without restarting the
 * dispatcher or touching any timestamp.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Response.ResponseParser;
import com.ixrovo.support.util.GsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TTDeviceRenewDtk implements JkCallback<Object> {
    /**
     * Guarded by lock and cleared after each raw response.
     */
    private static boolean renewing = false;
    private static Object lock = new Object();

    /**
     * Empty. The parsed result is ignored and only the raw response is processed.
     */
    @Override
    public void onComplete(int iResult, Object message) {
    }

    @Override
    public boolean onRawResponse(JkResponse response) {
        handleResponse(response);

        synchronized (lock) {
            renewing = false;
        }
        JkConfigManager.getInstance().decrementNest();
        JkConfigManager.getInstance().resumeDispatch();
        return true;
    }

    private TTDeviceRenewDtk() {
    }

    /**
     * The JSON body comes from getErrorMessage. A nonzero error code, an empty body, a nonzero
     * state, or anything other than one content element ends processing with nothing stored.
     */
    private static void handleResponse(JkResponse response) {
        int errCode = response.getErrorCode();
        String errMsg = response.getErrorMessage();

        if (errCode != 0 || TextUtils.isEmpty(errMsg))
            return;

        JSONObject result = GsonUtil.toJSONObject(errMsg);
        int state = ResponseParser.getStateCode(result);
        if (state != 0)
            return;

        JSONArray contents = ResponseParser.getContent(result);
        if (contents == null || contents.length() != 1)
            return;

        JSONObject content = null;
        try {
            content = contents.getJSONObject(0);
        } catch (JSONException e) {
            content = null;
            e.printStackTrace();
        }
        if (content == null)
            return;

        String dtk = null;
        try {
            dtk = content.getString("deviceToken");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String sdk = null;
        try {
            sdk = content.getString("seedKey");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(dtk) || TextUtils.isEmpty(sdk))
            return;

        // Storing and DoWork happen only on this fully validated path. Any earlier return skips
        // both.
        MobileApiConfig.GetInstant().UpdateDtkAndSeedKey(dtk, sdk);
        TTUserRenewUserTokenAndWebToken.GetInstant().DoWork(true);
    }
}
