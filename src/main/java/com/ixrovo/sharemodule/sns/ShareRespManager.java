/*
 * Collects the outcome of a share and sends it out four ways: a broadcast to the app's own
 * receivers, an optional toast, the default listener held by ShareConfig, and a stored follow-up
 * broadcast. Callers first record the share type and content with setCurrentShareType and
 * setCurrentShareContent. A result then arrives through OnResponse, through onResponse, or through
 * doWeiXinShareResp for WeiXin SDK callbacks. After each handled result, the current type and
 * content and ShareConfig's listener and view factory are reset, so the state belongs to one share
 * at a time.
 */
package com.ixrovo.sharemodule.sns;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixrovo.sharemodule.R;
import com.ixrovo.sharemodule.entity.ShareContent;
import com.ixrovo.sharemodule.entity.ShareErrorCode;
import com.ixrovo.sharemodule.entity.ShareResultResp;
import com.ixrovo.sharemodule.entity.SnsErrorCode;
import com.ixrovo.sharemodule.utils.SharedPreferenceUtil;
import com.ixrovo.support.logger.PajkLogger;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class ShareRespManager {
    private static ShareRespManager mInstance;

    /**
     * A value of -1 means no share type has been recorded. The field is copied into each
     * response's shareType and set back to -1 once a response is handled.
     */
    private int mCurrentShareType = -1;

    public static ShareRespManager get() {
        if (mInstance == null) {
            mInstance = new ShareRespManager();
        }

        return mInstance;
    }

    public void setCurrentShareType(int respType) {
        this.mCurrentShareType = respType;
    }

    private ShareContent mCurrentShareContent;

    public void setCurrentShareContent(ShareContent shareContent) {
        this.mCurrentShareContent = shareContent;
    }

    public void OnResponse(Context context, SnsErrorCode errorCode, String errorMsg) {
        OnResponse(context, errorCode, errorMsg, true);
    }

    public void OnResponse(Context context, SnsErrorCode errorCode, String errorMsg, boolean showToast) {
        // Turns an SnsErrorCode into a ShareResultResp. shareResult is the enum ordinal, and
        // errorCode is ERROR_CODE_OTHER for FAILED and 0 otherwise.
        ShareResultResp resp = new ShareResultResp();
        resp.data = new ShareResultResp.RespData();
        resp.data.shareResult = errorCode.ordinal();
        resp.data.shareType = mCurrentShareType;
        resp.data.errorCode = (errorCode == SnsErrorCode.FAILED) ?
                ShareErrorCode.ERROR_CODE_OTHER : 0;
        resp.data.errorMessage = errorMsg;
        onResponse(context, resp, showToast);
    }

    public void onResponse(Context context, ShareResultResp baseResp, boolean showToast) {
        // A null response, or one without data, is ignored entirely: no broadcast is sent and the
        // current state is kept.
        if (baseResp != null && baseResp.data != null) {
            // 发送通知
            sendShareResultBroadcast(context, baseResp);

            //部分分享活动会有特殊处理，不需要toast
            if (showToast) {
                int toastStringResId = 0;
                if (baseResp.data.shareResult == SnsErrorCode.SUCCESS.ordinal()) {
                    // shareType 7 is the value sendShopPassword writes into its results, so that
                    // success shows the clipboard message.
                    toastStringResId = baseResp.data.shareType == 7 ?
                            R.string.copy_clipboard_and_share_to_friend :
                            R.string.toast_share_success;
                } else if (baseResp.data.shareResult == SnsErrorCode.CANCEL.ordinal()) {
                    toastStringResId = R.string.toast_share_cancel;
                } else if (baseResp.data.shareResult == SnsErrorCode.FAILED.ordinal()) {
                    toastStringResId = R.string.toast_share_fail;
                }

                Toast.makeText(context, toastStringResId, Toast.LENGTH_SHORT).show();
            }
            //响应默认回调（可能为null）
            SnsErrorCode errCode = SnsErrorCode.SUCCESS;
            // Maps the raw int back to an enum for the listener. Any value outside 0 to 2 keeps
            // SUCCESS.
            switch (baseResp.data.shareResult) {
                case 0:
                    errCode = SnsErrorCode.SUCCESS;
                    break;
                case 1:
                    errCode = SnsErrorCode.CANCEL;
                    break;
                case 2:
                    errCode = SnsErrorCode.FAILED;
                    break;
            }

            //noinspection ConstantConditions
            if (ShareConfig.getInstance().getDefaultSnsRespondListener() != null) {
                // If Gson throws, the listener still runs but receives a null JSON string.
                String respString = null;
                try {
                    respString = (new Gson()).toJson(baseResp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener gets the application context plus the type and content recorded
                // before the share. It is called before they are cleared below.
                ShareConfig.getInstance().getDefaultSnsRespondListener()
                        .response(context.getApplicationContext(), mCurrentShareType,
                                mCurrentShareContent, errCode, respString);
            }

            // Every result other than FAILED, including CANCEL, triggers the follow-up broadcast.
            if (baseResp.data.shareResult != SnsErrorCode.FAILED.ordinal()) {
                sendAppendAction(context);
            }
            mCurrentShareType = -1;
            mCurrentShareContent = null;
            ShareConfig.getInstance().clearData();
        }
    }

    private void sendShareResultBroadcast(Context context, ShareResultResp resp) {
        if (resp != null && resp.data != null) {
            Intent intent = new Intent(ShareUtils.ACTION_SHARE_RESULT);
            intent.putExtra(ShareUtils.EXTRA_CODE, resp.data.shareResult);
            intent.putExtra(ShareUtils.EXTRA_MESSAGE, resp.data.errorMessage);
            try {
                String detail = (new Gson()).toJson(resp);
                intent.putExtra(ShareUtils.EXTRA_RESULT_DETAIL, detail);
                PajkLogger.d("share_module", "share result:" + detail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Restricting the broadcast to this package keeps the result inside the app. If Gson
            // threw above, the JSON detail extra is simply absent.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    private void sendAppendAction(Context context) {
        // A null stored action means no follow-up was registered. Otherwise its text is sent in
        // EXTRA_MESSAGE of an ACTION_SHARE_APPEND broadcast.
        String broadcast = SharedPreferenceUtil.getAppendAction(context);
        if (broadcast != null) {
            Intent intent = new Intent(ShareUtils.ACTION_SHARE_APPEND);
            intent.putExtra(ShareUtils.EXTRA_MESSAGE, broadcast);
            context.sendBroadcast(intent);
        }
    }

    public static void doWeiXinShareResp(Context context, BaseResp baseResp) {
        // Only SendMessageToWX responses are handled, and any other SDK response leaves the
        // current state untouched. Each case goes through OnResponse, which shows a toast.
        if (baseResp instanceof SendMessageToWX.Resp) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    ShareRespManager.get().OnResponse(context, SnsErrorCode.SUCCESS, "share success");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ShareRespManager.get().OnResponse(context, SnsErrorCode.CANCEL, "share cancel");
                    break;
                default:
                    // Every code other than OK and user cancel is reported as FAILED, with the
                    // SDK's errStr as the message.
                    ShareRespManager.get().OnResponse(context, SnsErrorCode.FAILED, baseResp.errStr);
                    break;
            }
        }
    }
}
