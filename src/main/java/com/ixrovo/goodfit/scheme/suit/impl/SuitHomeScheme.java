/*
 * Handles the label "home", in any letter case. It reloads the plan if a presenter exists, closes
 * every activity above HomeActivity, and answers the caller with a JSON result.
 */
package com.ixrovo.goodfit.scheme.suit.impl;

import android.app.Activity;
import android.content.Context;

import com.ixrovo.goodfit.home.HomeActivity;
import com.ixrovo.goodfit.plan.PlanFragment;
import com.ixrovo.goodfit.plan.PlanPresenter;
import com.ixrovo.goodfit.scheme.BaseScheme;
import com.ixrovo.goodfit.scheme.model.SchemeData;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.modulebasic.util.ActivityListManager;

import org.json.JSONObject;

public class SuitHomeScheme extends BaseScheme
{
    @Override
    public Boolean handle(Context context, SchemeData data)
    {
        if ("home".compareToIgnoreCase(data.label) == 0)
        {
            PlanPresenter planPresenter = PlanFragment.getPresenter();
            if (planPresenter != null)
                planPresenter.requestPlan();

            // 关闭多个页面
            Activity activity = null;
            // Each pass finishes the current top activity with no transition animation, so the
            // loop advances only if ActivityListManager stops returning a finished activity. If
            // HomeActivity is not in the list, every tracked activity gets finished.
            while ((activity = ActivityListManager.getTopActivity()) != null)
            {
                if (activity instanceof HomeActivity)
                {
                    break;
                }
                else
                {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }

            try
            {
                //home页面回调JSON
                JSONObject homeCallbackJson = new JSONObject();
                homeCallbackJson.put("code", 0);
                homeCallbackJson.put("msg", "");
                // data.extra is the object that receives the callback, and description, the scheme
                // URL, is sent back as the method. A null extra is only logged.
                JkSchemeUtil.callBack(data.extra, data.description, homeCallbackJson, 1);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Reports the scheme handled even when building or sending the callback threw.
            return true;
        }

        return false;
    }
}
