/*
 * Callers test matches on each processor in turn and call process only on the first that accepts
 * the data.
 */
package com.pingan.papd.notfication.processor;

import android.content.Context;

/**
 * Handles the tap on one kind of notification: matches tells whether it is this processor's.
 */
public interface IProcessor<T> {

    boolean matches(T data);

    void process(Context context, T data);
}
