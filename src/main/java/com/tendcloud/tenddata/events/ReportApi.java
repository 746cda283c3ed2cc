/*
 * Declares the event SDK's entry points around a session: startup and identification, activity
 * lifecycle callbacks, tracking of pages, events and exceptions, and settings for the channel, the
 * user tag and uncaught-exception reporting.
 */
package com.tendcloud.tenddata.events;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * What the event SDK offers the app.
 */
interface ReportApi {
    String getIdentifier(Context context);

    void trackPageView(Activity activity, String pageIdentifier, String pageTitle);

    void setUserTag(Context context, String tag);

    void startSession(Context context, String appId, String channel);

    void onEventWithParams(Context context, String eventId, String eventLabel, Map<String, Object> eventParams);

    void onException(Context context, Throwable throwable);

    void setChannel(Context context, String channel);

    void init(Context context);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void setReportUncaughtExceptions(boolean report);
}
