/*
 * Receives a Weibo share result, at creation or through onNewIntent, reports it to
 * ShareRespManager as success, cancel or failure, and then finishes. The controller is given the
 * intent first. When its setResponse returns false, the activity parses the intent extras itself.
 * The last argument to ShareRespManager is true for the SDK callback path and false for this
 * manual path.
 */
package com.ixrovo.sharemodule.sns.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixrovo.sharemodule.entity.SnsErrorCode;
import com.ixrovo.sharemodule.sns.ShareRespManager;
import com.ixrovo.sharemodule.sns.ShareUtils;
import com.ixrovo.support.logger.PajkLogger;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboResponse;

public class WBSnsShareResultActivity extends Activity implements
        IWeiboHandler.Response {
    private String TAG = ShareUtils.LOG_TAG;

    private WeiBoController mWeiBoController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller gets the intent through init and then through setResponse; only a false
        // return from setResponse triggers manual parsing.
        mWeiBoController = WeiBoController.getInstance(WBSnsShareResultActivity.this);
        mWeiBoController.init(getIntent(), this);
        if (!mWeiBoController.setResponse(getIntent(), this)) {
            onResponse(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mWeiBoController = null;
        mWeiBoController = WeiBoController.getInstance(WBSnsShareResultActivity.this);
        // getIntent() now returns the new intent set above, so its extras are read here.
        mWeiBoController.init(getIntent(), this);
        if (!mWeiBoController.setResponse(getIntent(), this)) {
            onResponse(getIntent());
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        doResponse(baseResp, true);
    }

    /**
     * 回调未被SDK处理时，手动从intent解析分享结果
     */
    public void onResponse(Intent intent) {
        if (intent != null) {
            PajkLogger.log(TAG, "[WBSnsShareResultActivity]onResponse by manual");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                doResponse(new SendMessageToWeiboResponse(bundle), false);
                return;
            }
        } else {
            PajkLogger.log(TAG, "[WBSnsShareResultActivity]onResponse intent is null");
        }
        finish();
    }


    /**
     * Codes 0, 1 and 2 map to SUCCESS, CANCEL and FAILED, and only FAILED passes errMsg. Any other
     * code, or a null response, reports nothing, but finish still runs in every case.
     */
    public void doResponse(BaseResponse baseResp, boolean state) {
        if (baseResp != null) {
            PajkLogger.log(TAG, "nemo-WBSnsShareResultActivity-onResponse:" + baseResp.errCode + ";" + baseResp.errMsg);

            switch (baseResp.errCode) {
                case 0:
                    ShareRespManager.get().OnResponse(WBSnsShareResultActivity.this, SnsErrorCode.SUCCESS, null, state);
                    break;
                case 1:
                    ShareRespManager.get().OnResponse(WBSnsShareResultActivity.this, SnsErrorCode.CANCEL, null, state);
                    break;
                case 2:
                    ShareRespManager
                            .get()
                            .OnResponse(WBSnsShareResultActivity.this, SnsErrorCode.FAILED, baseResp.errMsg, state);
                    break;
            }
        }
        finish();
    }

}
