/*
 * Sends the password's gateway calls asynchronously and turns each completion into a Message on
 * the caller's Handler through reply. The message's what names the call and obj carries the
 * payload. A Bundle carries isOK, which is true for code 0, and errorCode as text. BackFragment's
 * handler unpacks exactly these keys.
 */
package com.pingan.papd.securepassword.logic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_BoolResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request.TTUserSaveUserSafePassword;

import org.json.JSONObject;

/**
 * The secure password's gateway calls. Each reply reaches the handler as a message: what = the
 * call (1 upload, 2 phone number, 3 query), data isOK / errorCode, obj = the reply.
 */
public class SecureSeverRequest {

    public static final int MSG_UPLOAD = 1;
    public static final int MSG_PHONE = 2;
    public static final int MSG_QUERY = 3;

    /** Saves the (encrypted) password for the user; obj = true when the gateway kept it. */
    public static void uploadPassword(Context context, String encryptedPassword, final Handler handler) {
        TTUserSaveUserSafePassword.saveUserSafePassword(encryptedPassword, new JkCallback<Api_BoolResp>() {
            @Override
            public void onComplete(int code, Api_BoolResp data) {
                // With no response body, obj is null rather than false.
                reply(handler, MSG_UPLOAD, code, data == null ? null : data.value);
            }
        });
    }

    /** Whether the user has a secure password; obj = "1" if so, else null. */
    public static void querySecurePassword(Context context, final Handler handler) {
        JkRequest request = new JkRequest.Builder().setApiName(GateWayMethod.userHasSafePassword).build();
        ASyncApiRequest.send(request, new JkCallback<Object>() {
            @Override
            public void onComplete(int code, Object data) {
                // Anything but a JSON object whose value field is true, including a null or error
                // body, counts as no password.
                boolean has = data instanceof JSONObject && ((JSONObject) data).optBoolean("value");
                reply(handler, MSG_QUERY, code, has ? "1" : null);
            }
        });
    }

    static void reply(Handler handler, int what, int code, Object data) {
        // Without a handler, the reply is dropped silently.
        if (handler == null) {
            return;
        }
        // obtainMessage takes a pooled message already targeted at this handler, so sendMessage
        // below delivers it on the handler's looper thread.
        Message msg = handler.obtainMessage(what, data);
        Bundle b = new Bundle();
        // Only code 0 counts as success: the -1 from a failed phone fetch gives isOK false and
        // errorCode "-1".
        b.putBoolean("isOK", code == 0);
        b.putString("errorCode", String.valueOf(code));
        msg.setData(b);
        handler.sendMessage(msg);
    }
}
