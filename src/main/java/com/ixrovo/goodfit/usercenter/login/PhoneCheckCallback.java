/*
 * Handles the server reply to a phone-number check for GDLoginActivity. It clears the loading
 * state and re-enables the login button, then either opens VerifyCodeActivity with the entered
 * number and area code or shows an error toast.
 */
package com.ixrovo.goodfit.usercenter.login;

import android.util.Log;
import android.widget.Toast;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.scan.R;
import com.ixrovo.support.ui.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneCheckCallback implements JkCallback {
    /**
     * Must be assigned before the callback fires, because handleResult dereferences it at once.
     */
    GDLoginActivity activity;

    @Override
    public boolean onRawResponse(JkResponse rawResponse) {
        return false;
    }

    @Override
    public void onComplete(int code, Object res) {
        handleResult(code, (JSONObject) res);
    }

    public void handleResult(int code, JSONObject res) {
        Log.i("jdoe", "验证手机白名单：" + res);
        activity.hideLoading();
        activity.loginButton.setEnabled(true);
        try {
            // Success needs both a transport code of 0 and a JSON "code" field equal to 0; a
            // missing field counts as failure.
            if (code == 0 && res.has("code") && 0 == res.getInt("code")) {
                VerifyCodeActivity.start(activity, activity.phoneNumberEdit.getText().toString(), activity.phoneAreaText.getText().toString());
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server's errorMsg text is preferred; without it a generic
                        // parse-error string is shown.
                        if (res != null && res.has("errorMsg")){
                            try {
                                ToastUtil.showText(activity, res.getString("errorMsg"), Toast.LENGTH_SHORT);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.showTextRes(activity, R.string.server_error_REQUEST_PARSE_ERROR, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
