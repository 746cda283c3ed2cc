/*
 * Stops duplicate concurrent calls. A caller asks isRunning(key) before starting and calls
 * finish(key) when done. Every method locks the same instance, so checking and marking a key
 * happen as one step.
 */
package com.pingan.papd.health.homepage.widget.mine;

import java.util.HashSet;
import java.util.Set;

/** The keys of the calls now in flight: a key is taken by isRunning and given back by finish. */
public class ActionStatus {
    private final Set<String> running = new HashSet<>();

    /** True when a call with this key is still in flight; otherwise marks it as started. */
    public synchronized boolean isRunning(String key) {
        // Set.add returns false for a key already held, so a second caller with the same key gets
        // true and must not start.
        return !running.add(key);
    }

    public synchronized void finish(String key) {
        running.remove(key);
    }

    public synchronized void clear() {
        running.clear();
    }
}
