// Stand-in for the akita library's SafeAsyncTask: onUIBefore, then onDoAsync on a worker thread, then onUIAfter on the main thread.
package org.akita.ui.async;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

public abstract class SafeAsyncTask<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected abstract void onUIBefore() throws Exception;

    protected abstract T onDoAsync() throws Exception;

    protected abstract void onUIAfter(T result) throws Exception;

    /** Called on the main thread when a step throws; the exception is printed. */
    protected void onHandleAsyncException(Exception e) {
        e.printStackTrace();
    }

    /** Runs the task on the shared thread pool, so several tasks run side by side. */
    public void fireOnParallel() {
        try {
            onUIBefore();
        } catch (Exception e) {
            onHandleAsyncException(e);
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = onDoAsync();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onUIAfter(result);
                            } catch (Exception e) {
                                onHandleAsyncException(e);
                            }
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            onHandleAsyncException(e);
                        }
                    });
                }
            }
        });
    }
}
