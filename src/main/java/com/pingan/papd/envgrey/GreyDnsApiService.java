/*
 * Requests the user's environment from the "greylist.getEnvByUserId" gateway API and passes the
 * parsed EnvInfo to saveEnvInfo. setGreyEnv replaces the returned env with "grey" or "nogrey"
 * according to its flag before saving, while fetchAndSaveEnv saves the response as received. Both
 * do their handling in the asynchronous callback, not in the calling method.
 */
package com.pingan.papd.envgrey;

import android.content.Context;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.GsonUtil;

import org.json.JSONObject;

public class GreyDnsApiService {

    public static void setGreyEnv(final Context context, final boolean grey) {
        JkRequest req = new JkRequest.Builder().setApiName("greylist.getEnvByUserId").build();
        ASyncApiRequest.send(req, new JkCallback() {

            @Override
            public void onComplete(int taskId, Object object) {
                handleEnvResponse(taskId, (JSONObject) object);
            }

            public void handleEnvResponse(int taskId, JSONObject jsonObject) {
                // Only a taskId of 0 with a non-null body is handled; for any other result
                // saveEnvInfo is not called and nothing is logged.
                if (taskId == 0 && jsonObject != null) {
                    EnvInfo aupResp = GsonUtil.fromJson(jsonObject, EnvInfo.class);
                    // The server's env value is overwritten here: grey true saves "grey" and false
                    // saves "nogrey", whatever the response said.
                    if (grey) {
                        aupResp.env = "grey";
                    } else {
                        aupResp.env = "nogrey";
                    }
                    saveEnvInfo(context, aupResp);
                    PajkLogger.log("simulatorSuccess aupResp.env=" + aupResp.env);
                }
            }

            @Override
            public boolean onRawResponse(JkResponse response) {
                return false;
            }
        });
    }
    public static void fetchAndSaveEnv(final Context context) {
        JkRequest req = new JkRequest.Builder().setApiName("greylist.getEnvByUserId").build();
        ASyncApiRequest.send(req, new JkCallback() {

            @Override
            public void onComplete(int taskId, Object object) {
                handleEnvResponse(taskId, (JSONObject) object);
            }

            public void handleEnvResponse(int taskId, JSONObject jsonObject) {
                // Same success test as in setGreyEnv, but env is kept exactly as the server
                // returned it.
                if (taskId == 0 && jsonObject != null) {
                    EnvInfo aupResp = GsonUtil.fromJson(jsonObject, EnvInfo.class);
                    saveEnvInfo(context, aupResp);
                }
            }

            @Override
            public boolean onRawResponse(JkResponse response) {
                return false;
            }
        });
    }

    private static void saveEnvInfo(Context context, EnvInfo envInfo) {
    }
}
