/*
 * Schedules HttpRequest runnables onto a lazily created thread pool. TYPE_ASYNC requests are
 * limited to maxRequests running at once and wait in pendingRequests while the limit is reached or
 * JkConfigManager reports dispatch paused; every other type starts immediately but still takes a
 * place in runningRequests. Each request must call finish exactly once when done, which frees its
 * place and promotes waiting requests in FIFO order, and drainPending restarts promotion after a
 * pause ends. Queue changes are made while holding this object's lock.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi;

import android.support.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求调度器
 */
class HttpDispatcher {
    /**
     * Applied only when admitting TYPE_ASYNC requests; non-async requests can push runningRequests
     * past it.
     */
    private int maxRequests = 5;
    /** Executes calls. Created lazily. */
    @Nullable private ExecutorService executorService;
    /** 等待执行的请求 */
    private final Deque<HttpRequest> pendingRequests = new ArrayDeque<>();
    /** 正在执行的请求 */
    private final Deque<HttpRequest> runningRequests = new ArrayDeque<>();
    /** 执行返回空闲回调 */
    @Nullable private Runnable idleCallback;

    //region Public Method
    public HttpDispatcher() {
    }

    static ThreadFactory newThreadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override public Thread newThread(Runnable runnable) {
                Thread result = new Thread(runnable, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }

    synchronized ExecutorService getExecutor() {
        if (executorService == null) {
            // Zero core threads, no upper bound, a 60-second idle timeout and a SynchronousQueue
            // mean each execute hands the task to an idle thread or starts a new one, so nothing
            // waits inside the executor and all queuing is left to pendingRequests. The threads
            // are non-daemon and all share the name "MobileApi Dispatcher".
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), newThreadFactory("MobileApi Dispatcher", false));
        }
        return executorService;
    }

    public void drainPending() {
        synchronized (this) {
            promoteCalls();
        }
    }

    /** enqueue 方法发送请求处理方式：
     * 1 TYPE_ASYNC ： 根据配置限制和后台处理暂停机制执行队列请求；
     * 2 其他类型 : 不受数量限制和暂停机制的影响，直接交给线程池执行
     * @param httpRequest   请求事件
     */
    public synchronized void enqueue(HttpRequest httpRequest) {
        if (httpRequest == null) {
            return;
        }
        final JkConfigManager cm = JkConfigManager.getInstance();
        // In retry state the request is marked cancelled but is still queued and run; its callback
        // then gets -3 unless onRawResponse consumes the response.
        if (cm.isRetry()) {
            httpRequest.cancel();
        }
        if (httpRequest.type == HttpRequest.TYPE_ASYNC) {
            if (cm.isDispatchPaused()) {
                pendingRequests.add(httpRequest);
            }
            else {
                if (runningRequests.size() < maxRequests) {
                    runningRequests.add(httpRequest);
                    getExecutor().execute(httpRequest);
                }
                else {
                    pendingRequests.add(httpRequest);
                }
            }
        }
        else {
            runningRequests.add(httpRequest);
            getExecutor().execute(httpRequest);
        }
    }


    /**
     * Only marks requests cancelled; none leave the queues, so each still runs and finish frees
     * its place as usual.
     */
    public synchronized void cancelAll() {
        for (HttpRequest httpRequest : runningRequests) {
            httpRequest.cancel();
        }
        for (HttpRequest request : pendingRequests) {
            request.cancel();
        }
    }

    /** 将等待中的请求移入执行队列 */
    private void promoteCalls() {
        if (runningRequests.size() >= maxRequests) {
            return; // Already running max capacity.
        }
        if (pendingRequests.isEmpty()) {
            return; // No ready async calls to promote.
        }
        if (JkConfigManager.getInstance().isDispatchPaused()) {
            return; //暂停状态不再调用
        }

        // Example: with 3 running and 4 pending, the first 2 pending start, the limit of 5 is hit
        // and the other 2 stay queued.
        for (Iterator<HttpRequest> i = pendingRequests.iterator(); i.hasNext(); ) {
            HttpRequest httpRequest = i.next();
            i.remove();
            runningRequests.add(httpRequest);
            getExecutor().execute(httpRequest);
            if (runningRequests.size() >= maxRequests) {
                return; // Reached max capacity.
            }

            //执行中状态有可能变化，再次判断
            if (JkConfigManager.getInstance().isDispatchPaused()) {
                return; //暂停状态不再调用
            }
        }
    }

    void finish(HttpRequest httpRequest) {
        finishRequest(runningRequests, httpRequest, true);
    }

    private void finishRequest(Deque<HttpRequest> calls, HttpRequest call, boolean promoteCalls) {
        int runningCallsCount;
        Runnable idleCallback;
        synchronized (this) {
            // Removal must succeed, so finishing a request twice, or one never added to
            // runningRequests, raises AssertionError.
            if (!calls.remove(call)) throw new AssertionError("Request wasn't in-flight!");
            if (promoteCalls) promoteCalls();
            runningCallsCount = runningCallsCount();
            idleCallback = this.idleCallback;
        }

        // The idle callback runs after the lock is released, so it can call back into the
        // dispatcher.
        if (runningCallsCount == 0 && idleCallback != null) {
            idleCallback.run();
        }

    }

    public synchronized int runningCallsCount() {
        return runningRequests.size();
    }

    //endregion
}
