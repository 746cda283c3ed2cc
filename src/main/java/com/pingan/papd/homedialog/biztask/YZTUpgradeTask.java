/*
 * Startup task that acts on an account upgrade result. handleUpgradeResult is reached through
 * YZTUpgradeTaskResultCallback and either clears the startup queue and opens the upgrade screen or
 * lets the queue move on. Unlike the other tasks, it is created directly and not shared.
 */
package com.pingan.papd.homedialog.biztask;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.homedialog.StartupTask;
import com.pingan.papd.ui.activities.login.yzt.YZTUpgradeMainActivity;
import com.pingan.papd.ui.activities.login.yzt.model.YZTUpgradeResult;

public class YZTUpgradeTask extends StartupTask {
    private Context context;

    public YZTUpgradeTask(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * For example, success true with a result whose isUpgrade is false clears the queue and starts
     * YZTUpgradeMainActivity. A failed call, a null result or isUpgrade true all go to the next
     * task. The first branch needs a non-null context to start the activity.
     */
    final void handleUpgradeResult(boolean success, YZTUpgradeResult upgradeResult) {
        // 不执下新的任务
        if (success &&
                upgradeResult != null &&
                !upgradeResult.isUpgrade) {
            PajkLogger.logMessage("需要合并");
            finishTask(true);
            context.startActivity(YZTUpgradeMainActivity.createIntent(context, upgradeResult));
        } else { // 请求执下新的任务
            PajkLogger.logMessage("不需要合并");
            finishTask(false);
        }
    }

    @Override
    public String getTaskName() {
        return "YZTUpgradeTask";
    }

    @Override
    public void finishTask(boolean clear) {
        setStatus(TaskStatus.FINISHED);
        if (context != null) {
            Intent intent = null;
            if (clear) {
                PajkLogger.log("AppHomeStartupManage", "--任务执行完毕， 请求关闭队列---");
                intent = new Intent("receiver_startup_action_exe_clear");
            } else {
                PajkLogger.log("AppHomeStartupManage", "--任务执行完毕， 请求执行新的数据---");
                intent = new Intent("receiver_startup_action_exe_next");
            }
            if (intent != null) {
                intent.putExtra("taskName", getTaskName());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }
}
