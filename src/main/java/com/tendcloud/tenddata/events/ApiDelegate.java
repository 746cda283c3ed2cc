/*
 * Implements ReportApi as a singleton that forwards each call to the static methods of EventCore.
 * Every call is wrapped in a catch-all that prints the stack trace, so a failure in the event code
 * never reaches the host app. The only value-returning method, getIdentifier, gives null on
 * failure. Starting a session also initialises SessionTracker and queues an InitTask on
 * TaskExecutor, so the rest of startup runs off the caller's thread.
 */
package com.tendcloud.tenddata.events;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

final class ApiDelegate implements ReportApi {

  /**
   * Assigned by both the constructor and getInstance. It is volatile so the lazily created object
   * is fully published to other threads.
   */
  private volatile static ApiDelegate my;


  private ApiDelegate() {
    my = this;
  }


  /**
   * The method is synchronized and also locks the class inside, so at most one instance is ever
   * built, on the first call.
   */
  static synchronized ApiDelegate getInstance() {
    if (my == null) {
      synchronized (ApiDelegate.class) {
        if (my == null) {
          my = new ApiDelegate();
        }
      }
    }

    return my;
  }


  @Override
  public String getIdentifier(Context con) {
    try {
      return EventCore.getIdentifier(con);
    } catch (Throwable e) {
      e.printStackTrace();
      return null;
    }
  }


  @Override
  public void trackPageView(Activity activity, String pageIdentifier,
                            String pageTitle) {
    try {
      EventCore.trackPageView(activity, pageIdentifier, pageTitle);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }


  @Override
  public void setUserTag(Context ct, String tag) {
    try {
      EventCore.setUserTag(ct, tag);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }


  @Override
  public void startSession(Context ctx, String appId, String chnName) {
    try {
      EventCore.startSession(ctx, appId, chnName);
      // The queued InitTask is submitted only after EventCore.startSession and SessionTracker.init
      // have both returned without throwing.
      SessionTracker.init();

      TaskExecutor.execute(new InitTask(this));
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }


  @Override
  public void onEventWithParams(Context context, String eventID,
                                String eventLabel, Map<String, Object> eventParams) {
    try {
      EventCore.onEventWithParams(context, eventID, eventLabel, eventParams);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }


  @Override
  public void onException(Context context, Throwable th) {
    try {
      EventCore.onException(context, th);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }


  @Override
  public void setChannel(Context context, String channelName) {
    try {
      EventCore.setChannel(context, channelName);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }


  @Override
  public void init(Context c) {
    try {
      // Same as startSession with a null app id and a null channel name.
      this.startSession(c, null, null);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }


  @Override
  public void onPause(Activity activity) {
    try {
      EventCore.onPause(activity);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }


  @Override
  public void onResume(Activity activity) {
    try {
      EventCore.onResume(activity);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setReportUncaughtExceptions(boolean b) {
    try {
      // Only stores the flag in SdkConfig. The log line needs DebugConfig.enabled, which
      // Logger2.info also checks.
      SdkConfig.reportUncaughtExceptions = b;
      if (DebugConfig.enabled)
        Logger2.info("[PreSettings] setReportUncaughtExceptions: " + b);
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
  }
}
