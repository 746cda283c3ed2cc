/*
 * Turns a raw gateway response string into a result code. The server's own code is returned when
 * it is non-zero, -7 when the signature check fails and 0 when it passes.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI;

import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Response.ResponseParser;
import com.ixrovo.support.util.GsonUtil;

import org.json.JSONObject;

public class VerifyResponse {

    // error code
    public static int verify(String resp, byte[] nativeEncData, long currentTimeLong) {
        // -8 is returned when resp is empty or does not parse to a JSON object.
        int code = -8;
        if (!TextUtils.isEmpty(resp)) {
            JSONObject obj = GsonUtil.toJsonObject(resp);
            if (obj != null) {
                code = ResponseParser.getCode(obj);
                // Error responses are returned before verification and are never
                // signature-checked.
                if (code != 0) {// 返回错误, 不去校验
                    return code;
                }

                // 校验返回值
                if (!TTSignature.verifySignature(resp, obj, nativeEncData, currentTimeLong)) {
                    Log.i("MobileApi", "返回值验签校验失败");
                    // 验签失败返回-7
                    code = -7;
                } else {
                    code = 0;
                }
            }
        }
        return code;
    }
}
