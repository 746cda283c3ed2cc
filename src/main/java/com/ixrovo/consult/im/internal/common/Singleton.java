/*
 * Creates the instance lazily, once per Singleton object, under its own lock; if create returns
 * null, the next get calls create again.
 */
package com.ixrovo.consult.im.internal.common;

/**
 * Creates its instance on the first get().
 */
public abstract class Singleton<T> {

    private T mInstance;

    protected abstract T create();

    public final T get() {
        synchronized (this) {
            if (mInstance == null) {
                mInstance = create();
            }
            return mInstance;
        }
    }
}
