/*
 * Shared startup task for the new welfare info step. It holds a NewWelfareInfoManager set by
 * callers, and on finishTask it marks itself finished, broadcasts the clear or next action tagged
 * with its name, and then releases the manager. NewWelfareInfoTaskCallBack calls finishTask(false)
 * when the manager reports failure.
 */
package com.pingan.papd.homedialog.biztask;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.health.homepage.widget.newwelfareInfo.NewWelfareInfoManager;
import com.pingan.papd.homedialog.StartupTask;

public class NewWelfareInfoTask extends StartupTask {
    private Context context;
    private static NewWelfareInfoTask instance;
    private NewWelfareInfoManager welfareInfoManager;

    /**
     * Only the first call stores the application context; later calls store the given context as
     * is.
     */
    public static synchronized NewWelfareInfoTask getInstance(Context context) {
        if (instance == null)
            instance = new NewWelfareInfoTask(context);
        else instance.context = context;
        return instance;
    }

    private NewWelfareInfoTask(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public String getTaskName() {
        return "NewWelfareInfoTask";
    }

    public void setWelfareInfoManager(NewWelfareInfoManager manager) {
        this.welfareInfoManager = manager;
    }

    public void finishTask(boolean clear) {
        setStatus(TaskStatus.FINISHED);
        if (context != null) {
            Intent intent = null;
            if (clear) {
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
        // Runs after the broadcast, and also runs when context is null and nothing was sent.
        clearWelfareInfoManager();
    }

    public void clearWelfareInfoManager() {
        welfareInfoManager = null;
    }
}
