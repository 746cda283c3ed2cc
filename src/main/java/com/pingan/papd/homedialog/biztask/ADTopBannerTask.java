/*
 * Runs the top banner ad step of the home startup queue as one shared task. requestAd picks an ad
 * slot code and an optional category list, then asks ADApiRequest for an ad. An empty, invalid or
 * failed response ends the task, while a valid one goes to ADBusinessUtils to be shown. finishTask
 * marks the task finished and tells the queue by local broadcast to either run the next task or
 * clear itself.
 */
package com.pingan.papd.homedialog.biztask;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixrovo.advertmodule.newData.OnADResultListener;
import com.ixrovo.advertmodule.newData.model.ADApiRequest;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.modulebasic.user.common.UserInfoUtil;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.health.advertisement.ADBusinessUtils;
import com.pingan.papd.homedialog.StartupTask;
import com.pingan.utils.LocationUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 广告确定是否弹出时的任务
 */
public class ADTopBannerTask extends StartupTask {
    private Context context;
    private static ADTopBannerTask instance;

    /**
     * Returns the one shared instance. A later call only swaps in the given context as passed,
     * while the constructor stores the application context.
     */
    public static synchronized ADTopBannerTask getInstance(Context context) {
        if (instance == null)
            instance = new ADTopBannerTask(context);
        else instance.context = context;
        return instance;
    }

    private ADTopBannerTask(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public String getTaskName() {
        return "ADTopBannerTask";
    }

    /**
     * 请求顶部通栏广告
     */
    final void requestAd(int type) {
        LocationUtil locationUtil = new LocationUtil(context);
        locationUtil.requestLocation(context);
        String gapCode = "SP001";
        List<String> fromCategory = null;
        // Type 16 switches to the other slot code and sends a category list chosen by
        // UserInfoUtil.hasPrivateDoctor. Every other type keeps the default code and a null
        // category list.
        if (type == 16) {
            gapCode = "SP005";
            boolean isTravel = UserInfoUtil.hasPrivateDoctor(context);
            fromCategory = isTravel ?
                    Arrays.asList("私家医生") :
                    Arrays.asList("医疗");
        }
        List<String> gapCodeList = Arrays.asList(gapCode);
        new ADApiRequest(context).request(gapCodeList, fromCategory, new OnADResultListener() {
            @Override
            public void onSuccess(ADNewModel.Api_ADROUTER_AdAppResponse response) {
                if (response == null) {
                    PajkLogger.log("AppHomeStartupManage", "---数据返回，为空---");
                    finishTask(false);
                    return;
                }
                if (!ADBusinessUtils.isValidAdResponse(response)) {
                    PajkLogger.log("AppHomeStartupManage", "---业务数据不合格---");
                    finishTask(false);
                    return;
                }
                // Only the failure paths call finishTask in this listener; after the banner is
                // launched, this callback leaves the task status as it is.
                PajkLogger.log("AppHomeStartupManage", "---展示顶通广告---");
                ADBusinessUtils.launchTopBanner(context, response);
            }

            @Override
            public void onError(String error) {
                PajkLogger.log("AppHomeStartupManage", "---广告查询失败---");
                finishTask(false);
            }
        });
    }

    @Override
    public void finishTask(boolean clear) {
        // Status is set before the context check, so the task is marked finished even when a null
        // context means no broadcast is sent.
        setStatus(TaskStatus.FINISHED);
        if (context != null) {
            Intent intent = null;
            if (clear) {
                PajkLogger.log("AppHomeStartupManage", getTaskName() + "--任务执行完毕， 请求关闭队列---");
                // The clear action asks the queue to stop and the next action asks it to run the
                // following task; both carry this task's name in the taskName extra.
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
    }
}
