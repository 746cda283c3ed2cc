/*
 * Keeps the activity and the Handler it was built with, and token renewal reports back only as
 * messages on that Handler. The screen therefore handles the outcome on the Handler's own thread,
 * whatever thread the listener runs on. The share lottery is a static fire-and-forget call that
 * shows the server's message as a toast. The KEY_ constants name the arguments a web tab is
 * created with.
 */
package com.pingan.papd.ui.activities.web;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request.TTUserRenewUserTokenAndWebToken;
import com.ixrovo.hm.sdk.android.entity.ShareInfo;
import com.ixrovo.hm.sdk.android.entity.ShareResult;
import com.ixrovo.support.ui.util.ToastUtil;
import com.pingan.api.response.ApiResponse;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.Observable;

/**
 * The web page screens' requests: renewing the user's token for the page (the screen's handler gets
 * 38197 when renewed, 38198 when not) and the share lottery, and the keys of a web tab's arguments.
 */
public class WebActControl {
    public static final String KEY_URL = "web_url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DOMAIN = "domain";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TAB_TYPE = "tab_type";
    public static final String KEY_IS_SHOW_H5TOPBAR = "is_show_h5topbar";

    public static final int MSG_RENEW_OK = 38197;
    public static final int MSG_RENEW_FAIL = 38198;

    private final Activity activity;
    /**
     * The only channel back to the screen: every outcome of doRenewToken arrives here as an empty
     * message carrying one of the two MSG_RENEW_ codes.
     */
    private final Handler handler;

    public WebActControl(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void doRenewToken() {
        int status = TTUserRenewUserTokenAndWebToken.GetInstant()
                .AddRenewUserTokenListener(new TTUserRenewUserTokenAndWebToken.IRenewUserTokenAndWebToken() {
                    @Override
                    public void OnRenewSuccess() {
                        handler.sendEmptyMessage(MSG_RENEW_OK);
                    }

                    @Override
                    public void OnRenewFail() {
                        handler.sendEmptyMessage(MSG_RENEW_FAIL);
                    }
                })
                .DoWorkForH5(true);
        // A status other than STATUS_SUCCESS posts MSG_RENEW_FAIL right here, so the screen hears
        // of a renewal that could not start even when no listener callback follows.
        if (status != TTUserRenewUserTokenAndWebToken.STATUS_SUCCESS) {
            handler.sendEmptyMessage(MSG_RENEW_FAIL);
        }
    }

    /** Tells the activity centre that the user shared (type e.g. DOUBLE_FREE); shows its answer. */
    public static void doSweepstakes(final Context context, String type) {
        ShareInfo info = new ShareInfo();
        info.type = type;
        Observable<ApiResponse<ShareResult>> call = WebActApiService.callShareSuccess(info);
        // A null call means the share is not reported and nothing is shown.
        if (call == null) {
            return;
        }
        call.compose(RxSchedulersHelper.<ApiResponse<ShareResult>>ioToMain())
                .subscribe(resp -> {
                    // Only a successful answer with a non-empty message shows a toast; failures
                    // and errors stay silent apart from the printed stack trace.
                    if (resp.isSuccess() && resp.content != null && !TextUtils.isEmpty(resp.content.message)) {
                        ToastUtil.showToast(context, resp.content.message);
                    }
                }, Throwable::printStackTrace);
    }
}
