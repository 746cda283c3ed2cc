/*
 * Runs the account-cancellation flow: a list of title/content prompts is shown one confirm dialog
 * at a time, and once the last is confirmed a "user.tagUser" request tags the user with
 * "userTempLogout". Each step is a message to one Handler, whose what is its hash code plus an
 * offset: 0 shows a dialog, 1 sends the request, 2 and 3 report success or failure. Cancelling a
 * dialog clears the remaining prompts and drops queued messages, and steps are tracked through
 * SPMEventCancelAccount.
 */
package com.pingan.papd.ui.activities.mine.feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.goodfit.error.Utility;
import com.ixrovo.iwear.R;
import com.ixrovo.support.ui.dialog.BaseConfirmDialog;
import com.ixrovo.support.ui.dialog.ConfirmDialog;
import com.ixrovo.support.ui.util.ToastUtil;

import java.util.List;

import org.json.JSONObject;

public class CancelAccountEvent {

    /**
     * One prompt: dialog title and message text.
     */
    public static class CustomEntity {
        public String title;
        public String content;
    }

    /**
     * Added to handler.hashCode() to form message codes; the dialog step uses the bare hash code.
     */
    int promptOffset = 1;
    int successOffset = 2;
    int failureOffset = 3;
    private Context context;
    /**
     * Created in the constructor with Handler's no-argument form, so it runs on the constructing
     * thread's Looper; that thread must have one.
     */
    private CancelAccountHandler handler;
    /**
     * The caller's own list, shrunk in place as each prompt is taken.
     */
    private List<CustomEntity> pendingEntities;

    public CancelAccountEvent(Activity ctx) {
        context = ctx;
        handler = new CancelAccountHandler();
    }

    class CancelAccountHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgArg = msg.what;
            // The same value enqueueEntities and onConfirm used when they set what, so each branch
            // below matches one step.
            int baseWhat = handler.hashCode();

            if (baseWhat == msgArg) {
                // Size is read after the shown entry was removed: with two prompts, 1 means the
                // first (remind) and 0 the last (warning).
                if (pendingEntities != null && pendingEntities.size() == 1) {
                    SPMEventCancelAccount.trackEvent("app.basic_settings.write_off_remind.show");
                } else if (pendingEntities != null && pendingEntities.size() == 0) {
                    SPMEventCancelAccount.trackEvent("app.basic_settings.write_off_warning.show");
                }
                Bundle bundle = msg.getData();
                String title = bundle.getString("title");
                String content = bundle.getString("content");
                showConfirmDialog(title, content);
            } else if (promptOffset + baseWhat == msgArg) {
                // Reached only after the final prompt is confirmed.
                JkRequest request = new JkRequest.Builder().setApiName("user.tagUser").putParam("tagName", "userTempLogout").putParam("tagValue", "1").build();

                ASyncApiRequest.send(request, new JkCallback() {
                    @Override
                    public void onComplete(int status, Object result) {
                        JSONObject data = (JSONObject) result;
                        onWriteOffResult(status, data);
                    }

                    @Override
                    public boolean onRawResponse(JkResponse response) {
                        return false;
                    }

                    public void onWriteOffResult(int status, JSONObject data) {
                        // Status 0 with a non-null JSON body counts as success; anything else is
                        // reported as failure with the status in the tracking event.
                        if (0 == status && null != data) {
                            SPMEventCancelAccount.trackEvent("app.basic_settings.write_off_success");
                            // The result goes back through the handler so the toast and logout run
                            // on the handler's thread.
                            handler.sendEmptyMessage(handler.hashCode() + successOffset);
                        } else {
                            SPMEventCancelAccount.trackEventWithParam("app.basic_settings.write_off_failure", "" + status);
                            handler.sendEmptyMessage(handler.hashCode() + failureOffset);
                        }
                    }
                });
            } else if (successOffset + baseWhat == msgArg) {
                ToastUtil.showToast(context, context.getString(R.string.app_dialog_cancle_account_success));
                // Logs the user out after the success toast.
                Utility.logoutUser(context, true);
            } else if (baseWhat + failureOffset == msgArg) {
                ToastUtil.showToast(context, context.getString(R.string.app_dialog_cancle_account_fail));
            }
        }
    }

    /**
     * Only a non-empty list starts the flow; the first entry is taken here and the rest wait for
     * onConfirm.
     */
    public void enqueueEntities(List<CustomEntity> entities) {
        if (entities != null && entities.size() > 0) {
            pendingEntities = entities;

            Message msg = new Message();
            msg.what = handler.hashCode();
            Bundle bundle = new Bundle();
            bundle.putString("title", entities.get(0).title);
            bundle.putString("content", entities.get(0).content);
            msg.setData(bundle);
            // Removed before sending so the size checks in handleMessage and the dialog see the
            // remaining count.
            entities.remove(0);
            handler.sendMessage(msg);
        }
    }

    private void showConfirmDialog(String title, String content) {
        ConfirmDialog.create(context).setTitle(title).setMessage(content).setConfirmText(R.string.app_btn_affirm).setButtonClickListener(new BaseConfirmDialog.DialogButtonClickListener() {
            @Override
            public boolean onCancel() {
                // With two prompts, cancelling the first sees size 1 and tracks remind.cancle;
                // cancelling the second sees 0 and tracks warning.cancle.
                if (pendingEntities.size() == 1) {
                    SPMEventCancelAccount.trackEvent("app.basic_settings.write_off_remind.cancle");
                } else if (pendingEntities.size() == 0) {
                    SPMEventCancelAccount.trackEvent("app.basic_settings.write_off_warning.cancle");
                }

                if (null != pendingEntities) {
                    // Emptying the list and removing all pending messages ends the flow; no
                    // further dialog or request follows.
                    pendingEntities.clear();
                }
                if (null != handler) {
                    handler.removeCallbacksAndMessages(null);
                }
                return super.onCancel();
            }

            @Override
            public boolean onConfirm() {
                if (pendingEntities.size() == 1) {
                    SPMEventCancelAccount.trackEvent("app.basic_settings.write_off_remind.confirm");
                } else if (pendingEntities.size() == 0) {
                    SPMEventCancelAccount.trackEvent("app.basic_settings.write_off_warning.confirm");
                }
                Message msg = new Message();
                // With entries left, the next prompt is queued as a bare-hash message; with none,
                // the request message is queued. With two prompts, confirming the first queues the
                // second and confirming the second queues the request.
                if (pendingEntities.size() > 0) {
                    msg.what = handler.hashCode();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", pendingEntities.get(0).title);
                    bundle.putString("content", pendingEntities.get(0).content);
                    msg.setData(bundle);
                    pendingEntities.remove(0);
                } else {
                    msg.what = handler.hashCode() + promptOffset;
                }
                handler.sendMessage(msg);

                return super.onConfirm();
            }
        }).show();
    }
}
