/*
 * Holds the registered executors in a copy-on-write list, so a call may iterate while another
 * thread registers. init and destroy track the single current React context. init ignores a repeat
 * for the same context, so several modules of one instance start the executors only once, and
 * destroy ignores any context other than the current one.
 */
package rn.pajk.com.basemodules.bridge;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's executors of the base RN modules, registered at start. Every call goes to each of
 * them; an executor acts on the module and method names it knows and leaves the rest.
 */
public final class RnBasicExecutors {
    private static final List<RnBasicExecutorInterface> executors = new CopyOnWriteArrayList<>();
    private static ReactApplicationContext current;

    public static void register(RnBasicExecutorInterface executor) {
        executors.add(executor);
    }

    /**
     * Starts the executors for a React instance; the first module of the instance does it.
     */
    public static synchronized void init(ReactApplicationContext context) {
        // Compared by identity: a new instance replaces the current one without destroy being sent
        // for the old one.
        if (current == context) {
            return;
        }
        current = context;
        for (RnBasicExecutorInterface executor : executors) {
            executor.init(context);
        }
    }

    public static synchronized void destroy(ReactApplicationContext context) {
        if (current != context) {
            return;
        }
        current = null;
        for (RnBasicExecutorInterface executor : executors) {
            executor.destroy(context);
        }
    }

    /**
     * Neither synchronized nor filtered: every executor sees every call, even before init.
     */
    public static void invoke(String moduleName, String methodName, Object... params) {
        for (RnBasicExecutorInterface executor : executors) {
            executor.invoke(moduleName, methodName, params);
        }
    }
}
