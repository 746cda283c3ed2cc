/*
 * Returns the given context's package name and does nothing else.
 */
package com.ixrovo.im.core.xmpp.util;

import android.content.Context;

public class SystemUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
