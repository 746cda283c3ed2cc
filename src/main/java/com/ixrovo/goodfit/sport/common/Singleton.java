/*
 * Lazily builds one value per holder under the holder's lock; a null result is built again on the
 * next get.
 */
package com.ixrovo.goodfit.sport.common;

public abstract class Singleton<T> {
    private T value;

    public final T get() {
        synchronized (this) {
            if (value == null) {
                value = create();
            }
            return value;
        }
    }

    protected abstract T create();
}
