/*
 * Wraps JSonFileCache so that neither reading nor writing runs on the caller's thread. load runs
 * the file read on JKThreadPool and posts the result to the main looper, where the callback set at
 * that moment is told. save hands the write to the pool and returns at once, without reporting
 * whether it worked.
 */
package com.pingan.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixrovo.support.util.JKThreadPool;

/**
 * A JSON file cache for one type of gateway answer: load reads in the background and tells the
 * callback on the main thread; save writes in the background.
 */
public class LocalJsonCache<T> {
    private final JSonFileCache files;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * volatile because it may be set from any thread and is read on the main thread when a result
     * arrives.
     */
    private volatile Callback<T> callback;

    /**
     * Told the result of a load. Implement one of the names of each kind; by default each passes
     * on to the next (onLoaded, onLoadSuccess, onSuccess, onCacheHit; onLoadFailed, onFailed, onFailure,
     * onCacheMiss).
     */
    public interface Callback<T> {
        /**
         * Each hit method passes on to the next by default, so implementing onCacheHit alone still
         * gets every hit, while overriding onLoaded cuts the chain and the later names are not
         * called; misses chain the same way down to onCacheMiss.
         */
        default void onLoaded(String key, T data) {
            onLoadSuccess(key, data);
        }

        default void onLoadSuccess(String key, T data) {
            onSuccess(key, data);
        }

        default void onSuccess(String key, T data) {
            onCacheHit(key, data);
        }

        default void onCacheHit(String key, T data) {
        }

        default void onLoadFailed(String key) {
            onFailed(key);
        }

        default void onFailed(String key) {
            onFailure(key);
        }

        default void onFailure(String key) {
            onCacheMiss(key);
        }

        default void onCacheMiss(String key) {
        }
    }

    public LocalJsonCache(Context context) {
        files = new JSonFileCache(context);
    }

    public void setCallback(Callback<T> callback) {
        this.callback = callback;
    }

    public void load(final String key, final Class<T> type) {
        JKThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final T data = files.load(key, type);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is read when the result is delivered, not when load was
                        // called, so a setCallback made in between receives it; with none set, the
                        // result is dropped.
                        Callback<T> cb = callback;
                        if (cb == null) {
                            return;
                        }
                        // A missing file and an unreadable one both make JSonFileCache.load return
                        // null, so both arrive as onLoadFailed.
                        if (data != null) {
                            cb.onLoaded(key, data);
                        } else {
                            cb.onLoadFailed(key);
                        }
                    }
                });
            }
        });
    }

    public void save(final String key, final T data) {
        JKThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A null data deletes the key's file through JSonFileCache.save.
                files.save(key, data);
            }
        });
    }
}
