/*
 * On each resume, runs the pedometer time check or broadcasts its known result. Then, on devices
 * where the step strategy is supported, it reads the current hour's steps and saves them if they
 * exceed the stored count.
 */
package com.ixrovo.goodfit.webview;

import android.content.Intent;

import com.ixrovo.pedometer.coremodule.data.model.WalkDataInfoPerHour;
import com.ixrovo.pedometer.coremodule.stepcore.NewPedometer;
import com.ixrovo.pedometer.coremodule.stepcore.stepcount.xiaomi.XiaomiStepStrategy;
import com.ixrovo.support.logger.PajkLogger;

public class WebViewPedoActivity extends WebViewActivity
{

    @Override
    protected void onResume()
    {
        super.onResume();
        PajkLogger.print("WebviewPedoActivity onResume() TimeCheck");
        try
        {
            // 校验时间
            if (!NewPedometer.getInstance().isTimeChecked(this))
            {
                NewPedometer.getInstance().checkTime(getApplicationContext());
            }
            else
            {
                if (NewPedometer.getInstance().isTimeCorrect())
                {
                    this.sendBroadcast(new Intent("action_time_check_result_ok"));
                }
                else
                {
                    this.sendBroadcast(new Intent("action_time_check_result_ko"));
                }
            }

            if (XiaomiStepStrategy.isSupported(getApplicationContext()))
            {
                //在onresume里调用是获取实时的数据
                WalkDataInfoPerHour walkDataInfoPerHour = getCurrentHourData();
                // A null reading ends onResume early; the time check above has already run by
                // then.
                if (walkDataInfoPerHour == null)
                {
                    return;
                }
                //如果获得的数据跟数据库里原有的数据大时，更新数据库里的数据
                if (walkDataInfoPerHour.stepCount > NewPedometer.getInstance().getSavedStepCount(getApplicationContext()))
                {
                    NewPedometer.getInstance().updateStepData(walkDataInfoPerHour.stepCount,(float) walkDataInfoPerHour.distance,
                            (float) walkDataInfoPerHour.calories);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获得当前小时的记步数据
     *
     * @return 当前小时的记步信息
     */
    private WalkDataInfoPerHour getCurrentHourData()
    {
        return XiaomiStepStrategy.readCurrentHourData(getApplicationContext());
    }

}
