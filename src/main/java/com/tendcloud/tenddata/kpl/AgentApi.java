/*
 * Declares the agent's public entry points: starting the SDK with an app id and channel, activity
 * pause and resume, recording events, pages and exceptions, and the channel, label and
 * exception-reporting settings.
 */
package com.tendcloud.tenddata.kpl;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * What the event SDK's agent offers TCAgent.
 */
public interface AgentApi {
    void initSdk(Context context, String appId, String channelId);

    String getIdentifier(Context context);

    void setReportUncaughtExceptions(boolean reportException);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void recordEvent(Context context, String eventId, String label, Map<String, Object> params);

    void recordPage(Activity activity, String pageName, String pageViewName);

    void reportException(Context context, Throwable throwable);

    void setChannel(Context context, String channel);

    void setLabel(Context context, String label);
}
