/*
 * Gives each post-login setup page a press-twice-to-exit rule. The first finishPage call arms a
 * flag, shows a hint and queues message 0; a second call within two seconds closes every activity
 * through ActivityListManager.
 */
package com.ixrovo.goodfit.usercenter.login.afterlogin;

import android.os.Message;

import com.ixrovo.goodfit.usercenter.base.UserCenterBaseActivity;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;
import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.util.ActivityListManager;

public class BaseStepActivity extends UserCenterBaseActivity implements NoLeakHandler.HandlerCallback {

    private boolean exitPending = false;
    private NoLeakHandler handler = new NoLeakHandler(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the queued reset so nothing reaches this page after it is destroyed.
        handler.removeMessages(0);
    }

    @Override
    protected void finishPage() {
        if (exitPending) {
            ActivityListManager.finishAll();
        } else {
            exitPending = true;
            LocalUtils.showToast(this, R.string.back_twice_exit);
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            exitPending = false;
        }
    }
}
