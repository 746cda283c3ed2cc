/*
 * Formats epoch milliseconds by pattern in the device locale and time zone, with a fresh formatter
 * on each call.
 */
package com.ixrovo.im.core.xmpp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String long2String(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
