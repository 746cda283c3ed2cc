/*
 * Passes a suit scheme labelled "calendar/setevent", in any letter case, with its full data to
 * CalendarUtil.handleCalendarRequest, and reports it as handled.
 */
package com.ixrovo.goodfit.scheme.suit.impl;

import android.content.Context;

import com.ixrovo.goodfit.scheme.BaseScheme;
import com.ixrovo.goodfit.scheme.model.SchemeData;
import com.pingan.papd.calendar.CalendarUtil;

public class SuitCalendarUtilScheme extends BaseScheme
{
    @Override
    public Boolean handle(Context context, SchemeData data)
    {
        // label must be non-null. parseScheme sets it to "" when the URL has no path.
        if ("calendar/setevent".compareToIgnoreCase(data.label) == 0)
        {
            CalendarUtil.handleCalendarRequest(context, data);
            return true;
        }

        return false;
    }
}
