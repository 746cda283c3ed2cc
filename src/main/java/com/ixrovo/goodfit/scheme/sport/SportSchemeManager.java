/*
 * Routes a parsed sport scheme to one of six handlers, each of which opens a screen or posts an
 * event when the scheme's label equals its path. One instance, created lazily through a holder
 * class, owns the handler list. handleScheme asks the handlers in the order they were registered
 * and stops at the first one that reports it handled the data.
 */
package com.ixrovo.goodfit.scheme.sport;

import android.content.Context;

import com.ixrovo.goodfit.scheme.BaseScheme;
import com.ixrovo.goodfit.scheme.model.SchemeData;
import com.ixrovo.goodfit.scheme.sport.impl.CurriculumScheme;
import com.ixrovo.goodfit.scheme.sport.impl.MeditationPlayScheme;
import com.ixrovo.goodfit.scheme.sport.impl.MeditationScheme;
import com.ixrovo.goodfit.scheme.sport.impl.RunningScheme;
import com.ixrovo.goodfit.scheme.sport.impl.TrainingScheme;
import com.ixrovo.goodfit.scheme.sport.impl.YogaScheme;

import java.util.ArrayList;
import java.util.List;

public class SportSchemeManager
{
    private static class SingletonHolder
    {
        private static SportSchemeManager instance = new SportSchemeManager();
    }

    private List<BaseScheme> schemes = new ArrayList<BaseScheme>();

    private SportSchemeManager()
    {
        schemes.add(new TrainingScheme());
        schemes.add(new MeditationScheme());
        schemes.add(new RunningScheme());
        schemes.add(new YogaScheme());
        schemes.add(new MeditationPlayScheme());
        schemes.add(new CurriculumScheme());
    }

    public static SportSchemeManager getInstance()
    {
        return SingletonHolder.instance;
    }

    /**
     * Returns false when no handler claims the data. For example, the label "meditation/list"
     * matches nothing, because every sport handler compares the whole label with equals.
     */
    public boolean handleScheme(Context context, SchemeData data)
    {
        for (BaseScheme scheme : schemes)
        {
            if (scheme.handle(context, data))
            {
                return true;
            }
        }
        return false;
    }

    public String getSchemeName()
    {
        return "sport";
    }
}
