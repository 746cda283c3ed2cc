/*
 * Keeps one process-wide context, set by init, for the IM library's broadcasts; init must run
 * before either send method.
 */
package com.ixrovo.im.core.xmpp.conn;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The application context the IM library works with, and its broadcasts.
 */
public class ApplicationWrapper {

    private static Context sAppContext;

    public static void init(Context context) {
        // The application context is kept when there is one, so no Activity is held for the life
        // of the process.
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(sAppContext).sendBroadcast(intent);
    }

    public static void sendGlobalBroadcast(Intent intent) {
        sAppContext.sendBroadcast(intent);
    }
}
