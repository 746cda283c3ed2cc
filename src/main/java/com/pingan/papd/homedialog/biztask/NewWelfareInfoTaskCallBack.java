/*
 * Turns the welfare manager's result into queue progress: a failure finishes the task so the next
 * one runs, while a success only logs.
 */
package com.pingan.papd.homedialog.biztask;

import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.health.homepage.widget.newwelfareInfo.NewWelfareInfoManager;

class NewWelfareInfoTaskCallBack implements NewWelfareInfoManager.CallBackLsn {

    /**
     * Must be assigned before a false result arrives.
     */
    NewWelfareInfoTask task;

    @Override
    public void onResult(boolean result) {
        if (result) {
            PajkLogger.log("AppHomeStartupManage", "--新人礼包已展示---");
        } else {
            PajkLogger.log("AppHomeStartupManage", "--新人礼包数据出现错误---");
            task.finishTask(false);
        }
    }
}
