/*
 * Forwards each agent call to EventCore, renaming only where the two APIs differ (recordPage
 * becomes trackPageView, setLabel becomes setUserTag). initSdk starts a session on every call. It
 * installs the process-wide uncaught-exception handler only on the first call, and that handler
 * chains to whatever handler was set before.
 */
package com.tendcloud.tenddata.kpl;

import android.app.Activity;
import android.content.Context;

import com.tendcloud.tenddata.events.EventCore;

import java.util.Map;

/**
 * The agent's calls, carried out by the events core; an uncaught exception is reported first when
 * Config.reportUncaughtExceptions is set.
 */
final class AgentCore {

    /**
     * Guarded by the class lock that initSdk holds, so concurrent first calls install only one
     * handler.
     */
    private static boolean handlerInstalled;

    static synchronized void initSdk(final Context context, String appId, String channelId) {
        EventCore.startSession(context, appId, channelId);
        if (!handlerInstalled) {
            handlerInstalled = true;
            final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
            // The handler keeps the context from the first initSdk call, and it reads the Config
            // flag at crash time, so reporting can be toggled after installation.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                if (Config.reportUncaughtExceptions) {
                    EventCore.onException(context, e);
                }
                // Passing the exception on to the earlier handler keeps that handler's crash
                // handling after the report.
                if (next != null) {
                    next.uncaughtException(thread, e);
                }
            });
        }
    }

    static String getIdentifier(Context context) {
        return EventCore.getIdentifier(context);
    }

    static void onPause(Activity activity) {
        EventCore.onPause(activity);
    }

    static void onResume(Activity activity) {
        EventCore.onResume(activity);
    }

    static void recordEvent(Context context, String eventId, String label, Map<String, Object> params) {
        EventCore.onEventWithParams(context, eventId, label, params);
    }

    static void recordPage(Activity activity, String pageName, String pageViewName) {
        EventCore.trackPageView(activity, pageName, pageViewName);
    }

    static void reportException(Context context, Throwable throwable) {
        EventCore.onException(context, throwable);
    }

    static void setChannel(Context context, String channel) {
        EventCore.setChannel(context, channel);
    }

    static void setLabel(Context context, String label) {
        EventCore.setUserTag(context, label);
    }
}
