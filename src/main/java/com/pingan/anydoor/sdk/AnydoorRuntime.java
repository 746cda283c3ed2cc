/*
 * Holds the host's context reduced to its application context, so the runtime never keeps an
 * Activity alive. A null context stays null.
 */
package com.pingan.anydoor.sdk;

import android.content.Context;

/**
 * What the SDK runs in: the host's application context.
 */
public class AnydoorRuntime {
    private final Context context;

    public AnydoorRuntime(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
