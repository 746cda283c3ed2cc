/*
 * Every event call first makes sure init has run, then packs its details into an EventData and
 * posts it to a ResultHandler on the main looper. init stores the app context, app id and channel
 * in SdkConfig and creates that handler once. onResume and onPause stamp start and end times in
 * IdProvider, and flush asks the shared recorder to report what is waiting.
 */
package com.tendcloud.tenddata.events;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * The event SDK's core: starts it, turns each call into an event for EventHandler (through
 * ResultHandler and EventBus2), and keeps the session times.
 */
public class EventCore {

    static volatile boolean initialized;
    private static ResultHandler handler;

    /** one call of the app: apiType, context, eventId, eventLabel, occurTime and map */
    static class EventData {
        final HashMap<String, Object> params = new HashMap<>();
    }

    static class EventFactory {
        private static final EventRecorder recorder = new EventRecorder();
        private static final Counter counter = new Counter();

        /**
         * Every kind gets the same single recorder; likewise, getCounter returns one shared
         * Counter whatever the kind.
         */
        static EventRecorder create(int kind) {
            return recorder;
        }

        static Counter getCounter(int kind) {
            return counter;
        }
    }

    /** the events being handed out and those handed out so far */
    static final class Counter {
        volatile int active;
        volatile int handled;

        /**
         * begin and end must be called in pairs: end moves one event from active to handled.
         */
        synchronized void begin() {
            active++;
        }

        synchronized void end() {
            active--;
            handled++;
        }
    }

    static synchronized void init(Context context, String appId, String channel) {
        SdkConfig.appContext = context.getApplicationContext();
        SdkConfig.context = SdkConfig.appContext;
        // A null keeps the earlier value, so the lazy init(context, null, null) calls never erase
        // ids set by startSession.
        if (appId != null) {
            SdkConfig.appId = appId;
        }
        if (channel != null) {
            SdkConfig.channel = channel;
        }
        // Created once on the main looper; later inits reuse it.
        if (handler == null) {
            handler = new ResultHandler(Looper.getMainLooper());
        }
        initialized = true;
        EventHandler.getInstance();
    }

    public static String getIdentifier(Context context) {
        if (!initialized) {
            init(context, null, null);
        }
        return IdProvider.getId();
    }

    public static void startSession(Context context, String appId, String channel) {
        init(context, appId, channel);
    }

    public static void onEventWithParams(Context context, String eventId, String eventLabel,
                                         Map<String, Object> eventParams) {
        if (!initialized) {
            init(context, null, null);
        }
        EventData event = new EventData();
        event.params.put("apiType", 4);
        event.params.put("context", context);
        event.params.put("eventId", eventId);
        event.params.put("eventLabel", eventLabel);
        // Stamped when the call is made, as milliseconds in text form, not when the handler runs.
        event.params.put("occurTime", String.valueOf(System.currentTimeMillis()));
        event.params.put("map", eventParams);
        // Sent to the main-thread handler as message 102 with the event as its object; this method
        // returns before the event is handled.
        handler.obtainMessage(102, event).sendToTarget();
    }

    public static void trackPageView(Activity activity, String pageIdentifier, String pageTitle) {
        Map<String, Object> params = new HashMap<>();
        params.put("title", pageTitle);
        // Recorded as event __page, with the page id as label and the title as its one parameter.
        onEventWithParams(activity, "__page", pageIdentifier, params);
        IdProvider.setLastActivity(pageIdentifier);
    }

    public static void setUserTag(Context context, String tag) {
        SdkConfig.extras.put("userTag", tag);
    }

    public static void onException(Context context, Throwable throwable) {
        Map<String, Object> params = new HashMap<>();
        params.put("message", String.valueOf(throwable));
        // throwable must not be null: its class name is read for the label.
        onEventWithParams(context, "__exception", throwable.getClass().getName(), params);
    }

    public static void setChannel(Context context, String channel) {
        SdkConfig.channel = channel;
    }

    public static void onPause(Activity activity) {
        // Unlike onResume, this does not start the SDK first.
        IdProvider.setEndTime(System.currentTimeMillis());
    }

    public static void onResume(Activity activity) {
        if (!initialized) {
            init(activity, null, null);
        }
        IdProvider.setActStartTime(System.currentTimeMillis());
        IdProvider.setLastActivity(activity.getClass().getName());
    }

    /** sends the recorded events that are still waiting */
    public static void flush() {
        EventFactory.create(1).report(true);
    }
}
