/*
 * Startup queue entry that runs an automatic update check and later tells the queue, by local
 * broadcast, whether to run the next task or clear the queue. A single shared instance is kept,
 * and the update service reaches it through getInstance when a check ends.
 */
package com.ixrovo.goodfit.home.appupdate;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixrovo.support.logger.PajkLogger;

public class CheckUpdateTask extends StartupTask {
    private static CheckUpdateTask instance;
    private Context context;

    public static synchronized CheckUpdateTask getInstance(Context context) {
        if (instance == null) {
            instance = new CheckUpdateTask(context);
        } else {
            // Later calls store the caller's context as given, unlike the constructor, which keeps
            // the application context.
            instance.context = context;
        }

        return instance;
    }

    private CheckUpdateTask(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public void execute() {
        setStatus(TaskStatus.RUNNING);
        AppUpdateHelper.checkAppUpdate(context, true);
    }

    @Override
    public void release() {
        // After release, notifyTaskFinished still marks the task finished but sends no broadcast
        // until getInstance supplies a context again.
        this.context = null;
    }

    public void notifyTaskFinished(boolean clearStartupTaskQueue) {
        setStatus(TaskStatus.FINISHED);
        if (context != null) {
            Intent intent = null;
            // True sends the clear action and false the next-task action; both carry the task
            // name.
            if (clearStartupTaskQueue) {
                PajkLogger.i("AppHomeStartupManage", getTaskName() + "--任务执行完毕， 请求关闭队列---");
                intent = new Intent("receiver_startup_action_exe_clear");
            } else {
                PajkLogger.i("AppHomeStartupManage", getTaskName() + "--任务执行完毕， 请求执行新的数据---");
                intent = new Intent("receiver_startup_action_exe_next");
            }
            if (intent != null) {
                intent.putExtra("taskName", getTaskName());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    @Override
    public String getTaskName() {
        return "CheckUpdateTask";
    }
}
