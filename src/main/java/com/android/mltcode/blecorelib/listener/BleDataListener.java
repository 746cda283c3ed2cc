/*
 * Gets each parsed bracelet answer as one Callback: a CallbackMode plus its value.
 */
package com.android.mltcode.blecorelib.listener;

import com.android.mltcode.blecorelib.manager.Callback;

/**
 * Receives what the bracelet reports, one parsed answer at a time.
 */
public interface BleDataListener {

    void onDataCallback(Callback callback);
}
