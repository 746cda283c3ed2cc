/*
 * Lets the user type an invite code, submits it through MipcaApiService and reports the outcome on
 * the handler's thread. A click on the commit view calls submitInviteCode, which rejects empty
 * input, shows a loading dialog and subscribes to an Rx chain that unwraps BooleanResp to a
 * Boolean and is composed with RxSchedulersHelper.ioToMain(). Both consumers turn their outcome
 * into a Message for MyHandler. MyHandler passes the message to handleResultMessage only while the
 * activity is still reachable and not finishing. Message 9 closes the screen with a success toast,
 * and message 16 shows the text carried in msg.obj.
 */
package com.pingan.papd.ui.activities.scan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.BooleanResp;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.support.ui.util.ToastUtil;
import com.pingan.activity.BaseActivity;
import com.pingan.api.exception.ResponseException;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;

/*** 输入邀请码*/

public class InviteCodeActivity extends BaseActivity {
    private EditText inviteCodeInput;//输入框
    private TextView commitView;//完成按钮

    /**
     * Created in onCreate before initViews wires the click, so the Rx consumers always have a
     * target when they post.
     */
    private MyHandler handler;

    /**
     * Hides the loading dialog for every message, which covers the non-ResponseException error
     * branch that posts without hiding it first.
     */
    private void handleResultMessage(Message msg) {
        hideLoadingDialog();
        switch (msg.what) {
            case 9:
                ToastUtil.showToast(this, getString(R.string.invite_code_submit_success));
                finish();
                break;

            // msg.obj must be a String here; both the false-result path and the error path put
            // ApiErrorMessage text into it.
            case 16:// toast
                showMessage((String) msg.obj);
                break;

            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_invite_code);
        handler = new MyHandler(this);
        setTitle(getString(R.string.input_invite_code));
        showBackView();
        initViews();
    }

    /**
     * 初始化控件
     */

    private void initViews() {
        inviteCodeInput = (EditText) findViewById(R.id.et_invite_code);
        commitView = (TextView) findViewById(com.ixrovo.scan.R.id.tv_commit);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInviteCode();
            }
        });
    }

    /**
     * 提交邀请码
     */

    private void submitInviteCode() {
        String code = inviteCodeInput.getText().toString();
        // Null or zero-length input only shows a toast and sends no request; text made only of
        // spaces still counts as non-empty and is submitted.
        if (TextUtils.isEmpty(code)) {
            showMessage(getString(R.string.invite_code_is_null));
            return;
        }

        showLoadingDialog(getString(R.string.toast_commit_invite_code));
        MipcaApiService.submitInviteCode(code)
            .compose(RxApiResponseHelper.handleResponse(InviteCodeActivity.this))
            .map(new Function<BooleanResp, Boolean>() {
                @Override
                public Boolean apply(@NonNull BooleanResp booleanResp) throws Exception {
                    return booleanResp.value;
                }
            })
            .compose(RxSchedulersHelper.<Boolean> ioToMain())
            .subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(@NonNull Boolean booleanResp) throws Exception {
                    hideLoadingDialog();
                    // False maps to the generic message for code -100 and is sent as message 16,
                    // so the screen stays open for another try.
                    if (booleanResp) {
                        Message.obtain(handler, 9).sendToTarget();
                    } else {
                        String errorMsg = ApiErrorMessage.getErrorMessage(InviteCodeActivity.this, -100);
                        Message.obtain(handler, 16, errorMsg).sendToTarget();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    // ResponseException uses its server error code; any other error reuses the
                    // message for code -100.
                    if (throwable instanceof ResponseException) {
                        int errorCode = ((ResponseException) throwable).getErrorCode();
                        String errorMsg = throwable.getMessage();
                        hideLoadingDialog();
                        Message.obtain(handler, 16, ApiErrorMessage.getErrorMessage(InviteCodeActivity.this, errorCode)).sendToTarget();
                    } else {
                        Message.obtain(handler, 16, ApiErrorMessage.getErrorMessage(InviteCodeActivity.this, -100)).sendToTarget();
                    }
                }
            });
    }

    /**
     * Static, and holds the activity only through a WeakReference, so messages still queued don't
     * keep a closed activity reachable.
     */
    private static class MyHandler extends Handler {
        private WeakReference<InviteCodeActivity> activityRef;

        public MyHandler(InviteCodeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            InviteCodeActivity activity = activityRef.get();
            // Drops the message if the activity was collected or is finishing, so no toast or
            // finish runs on a screen that is closing.
            if (activity != null && !activity.isFinishing()) {
                activity.handleResultMessage(msg);
            }
        }
    }

    private void showMessage(String msg) {
        ToastUtil.showToast(this, msg);
    }
}
