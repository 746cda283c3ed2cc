/*
 * Handles the sport label "curriculum", matched exactly, by starting CurriculumActivity. The query
 * content is ignored.
 */
package com.ixrovo.goodfit.scheme.sport.impl;

import android.content.Context;
import android.content.Intent;

import com.ixrovo.goodfit.scheme.BaseScheme;
import com.ixrovo.goodfit.scheme.model.SchemeData;
import com.ixrovo.goodfit.sport.tab.CurriculumActivity;

public class CurriculumScheme extends BaseScheme
{
    @Override
    public Boolean handle(Context context, SchemeData data)
    {
        if (getPath().equals(data.label))
        {
            // The new-task flag lets the activity start from a context that is not an Activity.
            context.startActivity(new Intent(context, CurriculumActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }

        return false;
    }

    public String getPath()
    {
        return "curriculum";
    }
}
