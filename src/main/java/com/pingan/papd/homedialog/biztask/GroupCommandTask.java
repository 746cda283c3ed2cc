/*
 * Holds a shared startup task that carries a command string. When finished, it tells the startup
 * queue by local broadcast to either clear itself or run the next task, then drops its context and
 * command. Callers must get it through getInstance before each finish, because finishTask nulls
 * the context and a second finish without a new context sends nothing.
 */
package com.pingan.papd.homedialog.biztask;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.homedialog.StartupTask;

public class GroupCommandTask extends StartupTask {
    private Context context;
    private static GroupCommandTask instance;
    private String command;

    public static synchronized GroupCommandTask getInstance(Context context, String command) {
        if (instance == null)
            instance = new GroupCommandTask(context, command);
        else {
            instance.context = context;
            instance.command = command;
        }
        return instance;
    }

    private GroupCommandTask(Context context, String command) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        if (!TextUtils.isEmpty(command)) {
            this.command = command;
        }
    }

    @Override
    public String getTaskName() {
        return "GroupCommandTask";
    }

    /**
     * 请求执行下一个数据
     *
     * @param isExecClearCommand 是否要执行清楚命令
     */
    public void finishTask(boolean isExecClearCommand) {
        setStatus(TaskStatus.FINISHED);
        if (context != null) {
            Intent intent = null;
            if (isExecClearCommand) {
                PajkLogger.log("AppHomeStartupManage", getTaskName() + "--任务执行完毕， 请求关闭队列---");
                intent = new Intent("receiver_startup_action_exe_clear");
            } else {
                PajkLogger.log("AppHomeStartupManage", getTaskName() + "--任务执行完毕， 请求执行新的数据---");
                intent = new Intent("receiver_startup_action_exe_next");
            }
            if (intent != null) {
                intent.putExtra("taskName", getTaskName());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
        // Runs after the broadcast, so the context is still there to send it.
        reset();
    }

    public void reset() {
        context = null;
        command = null;
    }
}
