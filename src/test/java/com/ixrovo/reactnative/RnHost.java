/*
 * Stands in for the React Native bridge in tests. The constructor builds dynamic proxies for the
 * message queue, the queue configuration and the device event emitter, and initializes the
 * ReactApplicationContext with a hand-written CatalystInstance holding them. After that, work that
 * code under test posts to any queue runs inline on the caller's thread, and each emitter call
 * lands in the events list. event() reads that list back, and RecordingPromise captures how a
 * bridge method settled its promise.
 */
package com.ixrovo.reactnative;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.MemoryPressure;
import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NotThreadSafeBridgeIdleDebugListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Does the React Native host's part in tests: the JS engine can't run here, so the context's
 * instance runs every queue on the calling thread and records the events sent to JS.
 */
public class RnHost {
    /**
     * Each entry is the argument array of one emitter call; for emit that is [eventName, data],
     * read back as e[0] and e[1].
     */
    public final List<Object[]> events = new ArrayList<>();
    public final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());

    public RnHost() {
        // runOnQueue runs the runnable at once, and isOnThread answers true so thread checks pass;
        // every other queue call gets null.
        final MessageQueueThread queue = proxy(MessageQueueThread.class, (name, args) -> {
            if (name.equals("runOnQueue")) {
                ((Runnable) args[0]).run();
            }
            return name.equals("isOnThread") ? Boolean.TRUE : null;
        });
        // Every getter on the configuration, whatever queue it names, returns the same inline
        // queue.
        final ReactQueueConfiguration queues = proxy(ReactQueueConfiguration.class, (name, args) -> queue);
        // Records every call on the emitter, whatever the method's name.
        final DeviceEventManagerModule.RCTDeviceEventEmitter emitter = proxy(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (name, args) -> {
                    events.add(args);
                    return null;
                });
        // Done last, because the instance needs the finished proxies.
        context.initializeWithInstance(new Instance(queues, emitter));
    }

    /** The data of the last event sent under that name, or null. */
    public Object event(String name) {
        // Scans every event and keeps overwriting, so the last match wins: events "x"→1 then "x"→2
        // give 2.
        Object data = null;
        for (Object[] e : events) {
            if (name.equals(e[0])) {
                data = e[1];
            }
        }
        return data;
    }

    /** A running instance; written out because a proxy of it would load the native arrays. */
    static class Instance implements CatalystInstance {
        private final ReactQueueConfiguration queues;
        private final JavaScriptModule emitter;
        /**
         * Set only by destroy and reported by isDestroyed.
         */
        private boolean destroyed;

        Instance(ReactQueueConfiguration queues, JavaScriptModule emitter) {
            this.queues = queues;
            this.emitter = emitter;
        }

        @Override public void runJSBundle() {}
        @Override public void invokeCallback(int callbackId, NativeArray arguments) {}
        @Override public void destroy() { destroyed = true; }
        @Override public boolean isDestroyed() { return destroyed; }
        @Override public void initialize() {}
        @Override public ReactQueueConfiguration getReactQueueConfiguration() { return queues; }
        @SuppressWarnings("unchecked")
        @Override public <T extends JavaScriptModule> T getJSModule(Class<T> type) { return (T) emitter; }
        /**
         * No native modules are registered on this instance, so every lookup answers null.
         */
        @Override public <T extends NativeModule> T getNativeModule(Class<T> type) { return null; }
        @Override public Collection<NativeModule> getNativeModules() { return Collections.emptyList(); }
        @Override public void handleMemoryPressure(MemoryPressure level) {}
        @Override public void addBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {}
        @Override public void removeBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {}
        @Override public boolean supportsProfiling() { return false; }
        @Override public void startProfiler(String title) {}
        @Override public void stopProfiler(String title, String filename) {}
        @Override public void setGlobalVariable(String name, String json) {}
    }

    interface Handler {
        /**
         * Gets the method name and arguments of each proxied call; its return value goes back to
         * the caller, and for a method without parameters args is null.
         */
        Object call(String name, Object[] args);
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, Handler handler) {
        // Object's own methods are answered here, equals and hashCode by identity and toString as
        // "proxy", so the handler sees only the interface's methods.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type},
                (p, m, args) -> m.getDeclaringClass() == Object.class ? (m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : "proxy")
                        : handler.call(m.getName(), args));
    }

    /** A promise as the bridge hands it: records how it was settled. */
    public static class RecordingPromise implements Promise {
        public Object value;
        public String code;
        public String message;
        public boolean settled;

        @Override
        public void resolve(Object value) {
            this.value = value;
            settled = true;
        }

        @Override
        public void reject(String code, String message) {
            reject(code, message, null);
        }

        @Override
        public void reject(String code, Throwable e) {
            // Keeps the Throwable's message, which may be null; the Throwable itself is not
            // stored.
            reject(code, e.getMessage(), e);
        }

        @Override
        public void reject(String code, String message, Throwable e) {
            this.code = code;
            this.message = message;
            settled = true;
        }

        @Override
        public void reject(String message) {
            // Leaves code null, as does reject(Throwable).
            reject(null, message, null);
        }

        @Override
        public void reject(Throwable e) {
            reject(null, e.getMessage(), e);
        }
    }
}
