/*
 * Forwards the app-facing analytics calls (setup, pause and resume, events, pages, exceptions,
 * channel, label) to static methods of AgentCore. Each call is wrapped in a catch of Throwable
 * that prints the stack trace, so no failure reaches the caller. A single shared instance sits in
 * a static field that getInstance creates on demand and that every constructor call overwrites.
 */
package com.tendcloud.tenddata.kpl;

import android.app.Activity;
import android.content.Context;

import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.events.TaskExecutor;

import java.util.Map;

final class AgentImpl implements AgentApi {

    /**
     * Volatile, so a reference written by getInstance or by a constructor on one thread is seen by
     * other threads.
     */
    private static volatile AgentImpl instance;

    /**
     * Registers itself as the shared instance, so a later construction replaces the one
     * getInstance returns.
     */
    public AgentImpl() {
        instance = this;
    }

    /**
     * Creates an instance only when none exists yet; otherwise it returns whichever was last
     * constructed.
     */
    static synchronized AgentImpl getInstance() {
        if (instance == null) {
            synchronized (AgentImpl.class) {
                if (instance == null)
                    instance = new AgentImpl();
            }
        }
        return instance;
    }

    public void init(Context context) {
        try {
            // Passes null for both the app id and the channel id, leaving those values to
            // AgentCore.initSdk.
            initSdk(context, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initSdk(Context context, String appId, String channelId) {
        try {
            // Core setup runs before the scheduler starts and before InitTask, which receives this
            // agent, is queued.
            AgentCore.initSdk(context, appId, channelId);
            Scheduler.start();
            TaskExecutor.execute(new InitTask(this));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public String getIdentifier(Context context) {
        try {
            return AgentCore.getIdentifier(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Reached only when AgentCore.getIdentifier throws, so callers get null on failure.
        return null;
    }

    @Override
    public void setReportUncaughtExceptions(boolean reportException) {
        try {
            // Kept as a static flag in Config; the log line is written only when TCAgent.LOG_ON is
            // set.
            Config.reportUncaughtExceptions = reportException;
            if (TCAgent.LOG_ON) {
                LogUtil2.log("[PreSettings] setReportUncaughtExceptions: " + reportException);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity activity) {
        try {
            AgentCore.onPause(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity activity) {
        try {
            AgentCore.onResume(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recordEvent(Context context, String eventId, String label, Map<String, Object> params) {
        try {
            AgentCore.recordEvent(context, eventId, label, params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recordPage(Activity activity, String pageName, String pageViewName) {
        try {
            AgentCore.recordPage(activity, pageName, pageViewName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void reportException(Context context, Throwable throwable) {
        try {
            AgentCore.reportException(context, throwable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setChannel(Context context, String channel) {
        try {
            AgentCore.setChannel(context, channel);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLabel(Context context, String label) {
        try {
            AgentCore.setLabel(context, label);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
