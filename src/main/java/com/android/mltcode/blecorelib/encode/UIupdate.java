/*
 * Streams a byte array to the bracelet through BleDevice.sendUIBytes in 20-byte slices on a
 * background thread, reporting start, percent progress and finish to an optional listener. The
 * latest constructed instance sits in a static slot for getInstance, and release stops the loop
 * and frees that slot. The listener should be set before start, as the worker thread reads it from
 * the first slice on.
 */
package com.android.mltcode.blecorelib.encode;

import com.android.mltcode.blecorelib.listener.OnProgerssListener;
import com.android.mltcode.blecorelib.manager.BleDevice;

/**
 * Sends a watch-face/UI file to the bracelet in 20-byte packets, on its own thread.
 */
public class UIupdate {
    static final int PACKET_SIZE = 20;

    private static UIupdate instance;

    private final BleDevice bleDevice;
    private final byte[] data;
    private OnProgerssListener progressListener;
    private volatile boolean cancelled;
    private volatile boolean finished;

    public UIupdate(BleDevice bleDevice, byte[] data) {
        this.bleDevice = bleDevice;
        this.data = data;
        instance = this;
    }

    public static UIupdate getInstance() {
        return instance;
    }

    public void setProgressListener(OnProgerssListener progressListener) {
        this.progressListener = progressListener;
    }

    public OnProgerssListener getProgressListener() {
        return progressListener;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                send();
            }
        }, "UIupdate").start();
    }

    void send() {
        if (progressListener != null) {
            progressListener.start();
        }
        // The cancelled flag is checked before each slice, so a cancel stops after the slice in
        // flight; empty data sends nothing and goes straight to finish.
        for (int offset = 0; offset < data.length && !cancelled; offset += PACKET_SIZE) {
            int end = Math.min(data.length, offset + PACKET_SIZE);
            bleDevice.sendUIBytes(java.util.Arrays.copyOfRange(data, offset, end));
            if (progressListener != null) {
                // Percent of bytes sent so far: 50 bytes report 40, 80, then 100.
                progressListener.onProgress(end * 100f / data.length);
            }
        }
        // A cancelled run still marks itself finished but never calls finish.
        boolean done = !cancelled;
        finished = true;
        if (done && progressListener != null) {
            progressListener.finish();
        }
    }

    public void release() {
        cancelled = true;
        finished = true;
        // Clears the static slot only if no newer instance has taken it.
        if (instance == this) {
            instance = null;
        }
    }
}
