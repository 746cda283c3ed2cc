/*
 * Base activity for WeChat SDK callbacks. onCreate creates and registers an IWXAPI and passes it
 * the launching intent, with this activity as the IWXAPIEventHandler; onNewIntent does the same
 * for intents delivered to a running instance, so subclasses only implement the handler methods.
 * It also offers toast and loading-dialog helpers for subclasses.
 */
package com.pingan.papd.ui.activities.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ixrovo.support.ui.dialog.LoadingDialog;
import com.ixrovo.support.util.JKThreadPool;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class JKBaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    private LoadingDialog mLoadingDlg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void finish() {
        // Dismisses any loading dialog so it is not left attached to the finishing activity.
        hideLoading();
        super.finish();
    }

    protected void showToast(final String str) {
        final Context gcontext = this;
        // Posted to the UI thread so subclasses can call it from background callbacks.
        JKThreadPool.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(gcontext, str, Toast.LENGTH_LONG).show();
            }
        });
    }

    protected void showToastResource(final int rsID) {
        String str = getString(rsID);
        showToast(str);
    }

    protected void showLoading(String title) {
        // Closes any previous dialog first, so at most one loading dialog is tracked.
        hideLoading();
        mLoadingDlg = null;
        mLoadingDlg = LoadingDialog.create(this, title, true);
        mLoadingDlg.show();
    }

    protected void hideLoading() {
        if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
            mLoadingDlg.dismiss();
            mLoadingDlg = null;
        }
    }
}
