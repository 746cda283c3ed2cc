package com.pingan.papd.health.homepage.widget.newwelfareInfo;

import android.os.Bundle;

import com.ixrovo.goodfit.home.appupdate.AppUpdateActivity;
import com.ixrovo.modulebasic.util.ActivityListManager;
import com.pingan.papd.health.homepage.model.NewUserWelfareInfo;
import com.pingan.papd.homedialog.biztask.NewWelfareInfoTask;

import io.reactivex.functions.Consumer;

/**
 * Handles a fetched welfare result, shows the dialog or reports false to the callback.
 */
class NewWelfareInfoManager$1 implements Consumer<NewUserWelfareInfo> {
   NewWelfareInfoManager manager;

    @Override
    public void accept(NewUserWelfareInfo newUserWelfareInfo) throws Exception {
        handleWelfareInfo(newUserWelfareInfo);
    }

    /**
     * While the update screen is on top, the task is finished as unsuccessful and no day is
     * marked, so the check can run again.
     */
    public void handleWelfareInfo(NewUserWelfareInfo welfareInfo) throws Exception {
        if (ActivityListManager.getTopActivity() instanceof AppUpdateActivity) {
            NewWelfareInfoTask.getInstance(manager.context).finishTask(false);
            if (manager.callback != null) {
                manager.callback.onResult(false);
            }
            return;
        }
        // The day is marked before validation, so even an empty result counts as today's check.
        if( manager.context!=null)NewWelfareInfoManager.markCheckedToday(manager.context);
        // A released manager has a null fragment manager and gets false instead of a dialog.
        if (!NewWelfareInfoManager.hasValidWelfare(welfareInfo) ||
                manager.fragmentManager==null) {
            if (manager.callback != null) {
                manager.callback.onResult(false);
            }
        } else {
            final NewWelfareInfoDialog dialog = new NewWelfareInfoDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("extras_popup", welfareInfo);
            dialog.setArguments(bundle);
            dialog.showDialog(manager.fragmentManager);
            if (manager.callback != null) {
                manager.callback.onResult(true);
            }
        }

    }
}
