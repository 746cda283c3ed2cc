/*
 * Turns a gateway reply into a server time for a wrapped JkCallback<Long>. handleResult reads
 * standardTime from the JSON message and forwards it, and raw responses go straight to the wrapped
 * callback. With no wrapped callback, nothing is delivered and onRawResponse returns false.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;

import org.json.JSONObject;

public class TTGetServerTime implements JkCallback {
    private JkCallback<Long> callback = null;

    public void handleResult(int iResult, JSONObject message) {
        if (callback == null)
            return;

        // A missing or non-numeric standardTime is swallowed and the wrapped callback is never
        // invoked. A null message still delivers null.
        if (message != null) {
            try {
                long serverTime = message.getLong("standardTime");
                callback.onComplete(iResult, serverTime);
            } catch (Exception e) {

            }
        } else {
            callback.onComplete(iResult, null);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onComplete(int iResult, Object message) {
        handleResult(iResult, (JSONObject) message);
    }

    @Override
    public boolean onRawResponse(JkResponse response) {
        if (callback == null) {
            return false;
        }

        return callback.onRawResponse(response);
    }

    private TTGetServerTime() {
    }
}
