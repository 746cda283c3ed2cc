/*
 * Dispatches a parsed suit scheme to three handlers: the home page, a home refresh and a calendar
 * event request. The single instance is built lazily through a holder class and keeps the handlers
 * in a fixed order. handleScheme logs the scheme, then returns as soon as one handler reports
 * success, or false if none does.
 */
package com.ixrovo.goodfit.scheme.suit;

import android.content.Context;

import com.ixrovo.goodfit.scheme.BaseScheme;
import com.ixrovo.goodfit.scheme.model.SchemeData;
import com.ixrovo.goodfit.scheme.suit.impl.SuitCalendarUtilScheme;
import com.ixrovo.goodfit.scheme.suit.impl.SuitHomeScheme;
import com.ixrovo.goodfit.scheme.suit.impl.SuitHomeUpdateScheme;
import com.ixrovo.support.logger.PajkLogger;

import java.util.ArrayList;
import java.util.List;

public class SuitSchemeManager
{
    private static class SingletonHolder
    {
        private static SuitSchemeManager instance = new SuitSchemeManager();
    }

    private List<BaseScheme> schemes = new ArrayList<BaseScheme>();

    private SuitSchemeManager()
    {
        schemes.add(new SuitHomeScheme());
        schemes.add(new SuitHomeUpdateScheme());
        schemes.add(new SuitCalendarUtilScheme());
    }

    public static SuitSchemeManager getInstance()
    {
        return SingletonHolder.instance;
    }

    public boolean handleScheme(Context context, SchemeData data)
    {
        // description holds the full scheme URL when the data comes from JkSchemeUtil.parseScheme,
        // so each request is logged before any handler runs.
        PajkLogger.log(data.description);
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
        return "suit";
    }
}
