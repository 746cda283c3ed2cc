/*
 * Receives the outcome of a share and, when the share came from a SchemeExecutor page, sends it
 * back through JkSchemeUtil.callBack on the stored URI; WebView pages get nothing back. The target
 * and URI are captured at construction and cleared after the first response, along with the global
 * ShareConfig data. A second response on the same instance therefore reports nothing. If
 * resultResp already parses as an action 30, type 9 ShareResultResp with data, it is forwarded
 * verbatim; otherwise a new action 30/type 9 object is built from the error code and share type.
 */
package com.ixrovo.goodfit.share;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.healthmodulebridge.pajkinterface.SchemeExecutor;
import com.ixrovo.sharemodule.entity.ShareContent;
import com.ixrovo.sharemodule.entity.ShareResultResp;
import com.ixrovo.sharemodule.entity.SnsErrorCode;
import com.ixrovo.sharemodule.sns.OnSnsResponseListener;
import com.ixrovo.sharemodule.sns.ShareConfig;
import com.ixrovo.support.logger.PajkLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseShareResponseListener extends OnSnsResponseListener {

    private Object shareTarget;
    private String shareUri;

    public BaseShareResponseListener(Object mObject, String mUri) {
        this.shareTarget = mObject;
        this.shareUri = mUri;
    }

    @Override
    public void response(Context context, int shareType, ShareContent shareContent, SnsErrorCode code, String resultResp) {
        PajkLogger.log("share_module", "[BaseShareResponseListener]response:" + (TextUtils.isEmpty(resultResp) ? "null" : resultResp));
        // Both values must be non-null. After clearState has run they are null, so later calls
        // only log and clear again.
        if (!(shareTarget == null || shareUri == null)) {
            if (shareTarget instanceof  WebView) {
                // H5页面不回传分享结果
            } else if (shareTarget instanceof SchemeExecutor) { //rn页面
                PajkLogger.log("share_module", "[BaseShareResponseListener] send share result to RN");
                sendShareResult(shareType, code, resultResp);
            }
        }
        // Runs on every path, including WebView targets and missing values, so ShareConfig data is
        // always cleared once a response arrives.
        clearState();
    }

    private void sendShareResult(int shareType, SnsErrorCode code, String resultResp) {
        if (shareTarget == null || shareUri == null) {  //必要信息丢失，无法返回结果
            PajkLogger.d("[share_module_resp] schemeCallback---"
                    + ((shareTarget == null) ? "mObject is null" : "")
                    + (shareUri == null ? "mUri is null" : ""));
            return;
        }
        ShareResultResp resp = null;
        try {
            if (!TextUtils.isEmpty(resultResp)) {
                Gson gson = new Gson();
                resp = gson.fromJson(resultResp, ShareResultResp.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: resultResp {"action":30,"type":9,"data":{...}} is passed through unchanged. Any
        // other action or type, a missing data field, unparseable JSON or an empty string falls
        // through to the generated payload.
        if (resp != null && resp.data != null && resp.action == 30 && resp.type == 9) {
            try {
                // Re-parsed as a raw JSONObject so that fields ShareResultResp does not declare
                // still reach the callback.
                JSONObject jsonObject = new JSONObject(resultResp);
                JkSchemeUtil.callBack(shareTarget, shareUri, jsonObject, 1);
                // Skips the fallback only when the callback call completes; if the JSON parse
                // throws, the generated payload is sent instead.
                return;
            } catch (Exception e) {
                e.printStackTrace();
                PajkLogger.d("[share_module_resp] schemeCallback---resultResp error --->" + resultResp);
            }
        }
        JSONObject actionData = new JSONObject();
        try {
            actionData.put("action", 30);
            actionData.put("type", 9);
            JSONObject data = new JSONObject();
            // The ordinal follows SnsErrorCode's declaration order, so reordering that enum
            // changes the number the page receives.
            data.put("shareResult", code.ordinal());
            data.put("shareType", shareType);
            actionData.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //返回给RN端的数据
        JkSchemeUtil.callBack(shareTarget, shareUri, actionData, 1);

    }

    private void clearState() {
        shareTarget = null;
        shareUri = null;
        ShareConfig.getInstance().clearData();
    }
}
