/*
 * Gives the SDK a single bus of its own, created on first use with double-checked locking; the
 * volatile field makes the finished instance visible to every thread.
 */
package com.pingan.anydoor.library.event;

/**
 * The SDK's own event bus, apart from the host's default bus (onEvent/onEventMainThread subscribers).
 */
public class EventBus extends de.greenrobot.event.EventBus {
    private static volatile EventBus defaultInstance;

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }
}
