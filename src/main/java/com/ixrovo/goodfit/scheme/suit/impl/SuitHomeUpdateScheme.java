/*
 * For the label "home/refresh", in any letter case, asks the plan presenter to reload the plan if
 * one exists. The scheme counts as handled whether or not a presenter was found.
 */
package com.ixrovo.goodfit.scheme.suit.impl;

import android.content.Context;

import com.ixrovo.goodfit.plan.PlanFragment;
import com.ixrovo.goodfit.plan.PlanPresenter;
import com.ixrovo.goodfit.scheme.BaseScheme;
import com.ixrovo.goodfit.scheme.model.SchemeData;

public class SuitHomeUpdateScheme extends BaseScheme
{
    @Override
    public Boolean handle(Context context, SchemeData data)
    {
        if ("home/refresh".compareToIgnoreCase(data.label) == 0)
        {
            PlanPresenter planPresenter = PlanFragment.getPresenter();
            if (planPresenter != null)
                planPresenter.requestPlan();

            return true;
        }

        return false;
    }
}
