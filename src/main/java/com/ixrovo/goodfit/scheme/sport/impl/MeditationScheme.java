/*
 * Handles the label "meditation", matched exactly. It posts a "meditation" event with the raw
 * query content to SportTabManager, then brings up HomeActivity with its sport tab selected.
 */
package com.ixrovo.goodfit.scheme.sport.impl;

import android.content.Context;
import android.content.Intent;

import com.ixrovo.goodfit.home.HomeActivity;
import com.ixrovo.goodfit.scheme.BaseScheme;
import com.ixrovo.goodfit.scheme.model.SchemeData;
import com.ixrovo.goodfit.sport.SportTabManager;

public class MeditationScheme extends BaseScheme
{
    @Override
    public Boolean handle(Context context, SchemeData data)
    {
        if (getPath().equals(data.label))
        {
            SportTabManager sportTabManager = SportTabManager.Companion.getInstance();
            // The event is posted before the activity starts, and the content is forwarded without
            // any parsing.
            sportTabManager.postEvent(sportTabManager.createEvent("meditation", data.content));

            Intent intent = new Intent(context, HomeActivity.class);
            // The tab is chosen by the name "sport", not by a numeric index.
            intent.putExtra("extra_tab_index", "sport");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        return false;
    }

    public String getPath()
    {
        return "meditation";
    }
}
