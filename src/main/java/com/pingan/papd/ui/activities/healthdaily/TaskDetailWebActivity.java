/*
 * Opens a web page for one health-plan task and lets the user delete that task from it. The static
 * starters build the page address from an environment value plus the task, group and user-group
 * ids. They put that address, with a source type, into the launch intent. Network results from
 * deleteTask never touch the screen directly: they post messages to handler2, and handlerCallback
 * hides the loading dialog, shows toasts, updates HealthDailyController and finishes.
 * showDeleteTaskButton uses the same handler to add the delete icon. completePlan2 is a standalone
 * static helper that marks a task done and reports through a callback.
 */
package com.pingan.papd.ui.activities.healthdaily;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ixrovo.goodfit.webview.WebViewActivity;
import com.ixrovo.hm.sdk.android.entity.liveshow.Api_BoolResp;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.api.exception.ResponseException;
import com.pingan.common.EventHelper;
import com.pingan.papd.TaskFinishCallback;
import com.pingan.papd.health.repository.ActCenterApiService;
import com.pingan.papd.msgcenter.controller.HealthDailyController;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class TaskDetailWebActivity extends WebViewActivity {
    private static final String TAG = "TaskDetailWebActivity";

    /**
     * Ends in startTaskDetailWithFlags with isClearTop false; the ids are not checked, so any
     * long, including zero or negative, goes into the address.
     */
    public static void startTaskDetail(Context context, long taskId, long groupId, long userGroupId) {
        startTaskDetailWithType(context, taskId, groupId, userGroupId, 0);
    }

    public static void startTaskDetailWithType(Context context, long taskId, long groupId, long userGroupId, int type) {
        startTaskDetailWithFlags(context, taskId, groupId, userGroupId, 0, type, false);
    }

    public static void startTaskDetailWithFlag(Context context, long taskId, long groupId, long userGroupId,
                                               int type, boolean isClearTop) {
        startTaskDetailWithFlags(context, taskId, groupId, userGroupId, 0, type, isClearTop);
    }

    public static void startTaskDetailWithFlags(Context context, long taskId, long groupId, long userGroupId,
                                                int type, int flag, boolean isClearTop) {
        // Logs a warning and starts nothing when context is null.
        if(null == context){
            PajkLogger.warn(TAG, "startTaskDetailWebActivity()---> context object is null!");
            return;
        }

        String webUrl = EnvWrapper.getValue("HealthPlanTask");
        // Example: taskId 5, groupId 7 and userGroupId 9 append "/5/7/9" to the environment base
        // address.
        webUrl +=  "/" + taskId + "/" + groupId + "/" + userGroupId;

        Intent intent = new Intent(context, TaskDetailWebActivity.class);
        intent.putExtra("web_url", webUrl);
        intent.putExtra("type", type);
        // A flag of 0 leaves the intent's flags untouched.
        if(flag != 0) intent.setFlags(flag);
        // setFlags replaces rather than adds, so with isClearTop any flag set just above is
        // dropped and only NEW_TASK and CLEAR_TOP remain; NEW_TASK also lets a non-Activity
        // context start the page.
        if(isClearTop) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as startTaskDetailWithFlags but returns it for the caller to start;
     * unlike that method it has no null check on context.
     */
    public static Intent createTaskDetailIntent(Context context, long taskId, long groupId, long userGroupId,
                                                int type, int flag, boolean isClearTop) {
        String webUrl = EnvWrapper.getValue("HealthPlanTask");
        webUrl +=  "/" + taskId + "/" + groupId + "/" + userGroupId;

        Intent intent = new Intent(context, TaskDetailWebActivity.class);
        intent.putExtra("web_url", webUrl);
        intent.putExtra("type", type);
        if(flag != 0) intent.setFlags(flag);
        if(isClearTop) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handler2 exists only from here on, and showDeleteTaskButton and the delete callbacks
        // post to it, so those paths need onCreate to have run first.
        handler2 = new NoLeakHandler(handlerCallback);
        initActionBar();
    }

    @Override
    public void onDestroy() {
        handler2.setValid(false);
        super.onDestroy();
    }

    /**
     * Reads the "type" extra that the starters store; a missing extra gives 0, and any exception
     * is printed and also yields 0.
     */
    private int isFinishRequired() {
        int ret = 0;
        try {
            ret = getIntent().getIntExtra("type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    protected String getTitleFromIntent() {
        // Ignores the intent and always shows the fixed task-detail title.
        return getString(R.string.task_detail);
    }

    /**
     * 完成计划
     */
    public static void completePlan2(final Activity activity, final long taskId, long groupId,
                                    final TaskFinishCallback callback) {
        PajkLogger.info("task", "completePlan()--->taskId=" + taskId + ", groupId=" + groupId);
        // RxApiResponseHelper processes the response before RxSchedulersHelper changes threads,
        // the reverse of the order used in deleteTask.
        ActCenterApiService.finishHealthTask(groupId, taskId)
            .compose(RxApiResponseHelper.handleResponse(activity))
            .compose(RxSchedulersHelper.ioToMain())
            .subscribe(new Consumer<Api_BoolResp>() {
                public void handleCompleteResult(Api_BoolResp resp) throws Exception {
                    // The activity may have closed while the request ran; then nothing is done,
                    // not even the callback.
                    if (activity == null || activity.isFinishing()) return;
                    // Only a non-null response whose value is true counts as done: the local task
                    // status is updated for taskId before callback gets true, while a null
                    // response or a false value gives callback false.
                    if (resp != null && resp.value) {
                        HealthDailyController ctrl = HealthDailyController.getInstance(activity);
                        ctrl.updateTaskStatus(activity, taskId);

                        if (callback != null) callback.onFinish(true);
                    } else {
                        if (callback != null) callback.onFinish(false);
                    }
                }

                @Override
                public void accept(Api_BoolResp result) throws Exception {
                    this.handleCompleteResult(result);
                }
            }, new Consumer<Throwable>() {
                public void handleCompleteError(Throwable throwable) throws Exception {
                    // Only ResponseException errors are shown, as a toast of the exception message
                    // while the activity is alive; any other error is dropped, and callback is
                    // never called on this path.
                    if (throwable instanceof ResponseException) {
                        int errorCode = ((ResponseException)throwable).getErrorCode();
                        String errorMessage = throwable.getMessage();
                        if(activity != null && !activity.isFinishing()) {
                            LocalUtils.showToast(activity, errorMessage);
                        }
                    }
                }

                @Override
                public void accept(Throwable throwable) throws Exception {
                    this.handleCompleteError(throwable);
                }
            });
    }

    private void deleteTask(final long taskId, final long groupId) {
        // The loading dialog shown here is hidden on each result and error path below.
        showLoadingDialog("");
        ActCenterApiService.deleteTask(taskId)
                .compose(RxSchedulersHelper.ioToMain())
                .compose(RxApiResponseHelper.handleResponse(this))
                .subscribe(new Consumer<Api_BoolResp>() {
                    @Override
                    public void accept(Api_BoolResp result) throws Exception {
                        handleDeleteResult(result);
                    }

                    public void handleDeleteResult(Api_BoolResp result) throws Exception {
                        hideLoadingDialog();

                        // A null response posts 1002 with no text, so the handler hides the dialog
                        // without a toast.
                        if (result == null) {
                            Message.obtain(handler2, 1002).sendToTarget();
                            return;
                        }

                        // On success the ids travel in a TaskInfo so message 1001 can remove the
                        // task locally; a non-null response with value false posts nothing and
                        // leaves only the dialog hidden above.
                        if (result != null && result.value) {
                            TaskInfo taskInfo = new TaskInfo();
                            taskInfo.taskId = taskId;
                            taskInfo.groupId = groupId;
                            Message.obtain(handler2, 1001, taskInfo).sendToTarget();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleDeleteError(throwable);
                    }

                    public void handleDeleteError(Throwable throwable) throws Exception {
                        hideLoadingDialog();

                        // handle the error information
                        if (throwable instanceof ResponseException) {
                            // For a server error the code goes in arg1, and a readable message
                            // from ApiErrorMessage goes in obj for the toast; other errors post a
                            // bare 1002, which hides the dialog with no toast.
                            int errorCode = ((ResponseException) throwable).getErrorCode();
                            String errorInfo = throwable.getMessage();

                            Message.obtain(handler2, 1002, errorCode, 0,
                                    ApiErrorMessage.getErrorMessage(TaskDetailWebActivity.this, errorCode)).sendToTarget();
                        } else {
                            Message.obtain(handler2, 1002).sendToTarget();
                        }
                    }
                });
    }

    /**
     * Set in onCreate; all delete-flow UI work runs through it.
     */
    private NoLeakHandler handler2;
    /**
     * Handles three message codes: 1001 removes the task through HealthDailyController and closes
     * the page, 1002 hides the loading dialog and toasts a non-empty String obj, and 1003 adds the
     * delete icon.
     */
    private NoLeakHandler.HandlerCallback handlerCallback = new NoLeakHandler.HandlerCallback() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1001:
                    hideLoadingDialog();
                    // finish() runs even when obj is not a TaskInfo, so 1001 always closes the
                    // page.
                    if(msg.obj instanceof TaskInfo) {
                        TaskInfo taskInfo = (TaskInfo)msg.obj;
                        HealthDailyController.getInstance(TaskDetailWebActivity.this).deleteTask(TaskDetailWebActivity.this,
                                taskInfo.taskId, taskInfo.groupId);
                    }
                    finish();
                    break;
                case 1002:
                    // A 1002 posted without obj, or with empty text, only hides the dialog.
                    if(msg.obj instanceof String) {
                        String error = (String)msg.obj;
                        if(!TextUtils.isEmpty(error)) {
                            LocalUtils.showToast(TaskDetailWebActivity.this, error);
                        }
                    }
                    hideLoadingDialog();
                    break;
                case 1003:
                    if(msg.obj instanceof TaskInfo) {
                        final TaskInfo taskInfo = (TaskInfo)msg.obj;
                        // Tapping the icon asks for confirmation first; only the positive button
                        // calls deleteTask, and the negative button has no listener, so it just
                        // closes the dialog.
                        showMoreView(R.drawable.icon_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AlertDialog.Builder(TaskDetailWebActivity.this).setMessage(R.string.health_task_detail_delete_reconfirm)
                                        .setPositiveButton(R.string.health_task_detail_ensure, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                deleteTask(taskInfo.taskId, taskInfo.groupId);
                                            }
                                        }).setNegativeButton(R.string.health_task_detail_delete_cancel, null).show();
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * Carries a task id and group id as a Message obj between deleteTask, showDeleteTaskButton and
     * the handler.
     */
    private class TaskInfo {
        long taskId;
        long groupId;
    }

    @Override
    public void showDeleteTaskButton(final long taskId, final long groupId) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.taskId = taskId;
        taskInfo.groupId = groupId;
        Message.obtain(handler2, 1003, taskInfo).sendToTarget();
    }

    private void initActionBar() {
        String tab = "健康日历进任务页来源";
        Map<String, String> map = new HashMap<String, String>();
        // Source types 0, 1 and 2 each get a label under tab; any other value adds nothing.
        switch(isFinishRequired()) {
            case 0:
                map.put(tab, "日历首页");
                break;
            case 1:
                map.put(tab, "通知栏提醒");
                break;
            case 2:
                map.put(tab, "锁频提醒");
                break;
        }

        EventHelper.trackWithPair(this, "health_daily_pop_activity", "health_daily_task_click");
    }

}
