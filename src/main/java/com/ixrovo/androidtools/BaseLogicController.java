/*
 * Base for controllers that report to a screen through its Handler: subclasses call the send
 * methods, which do nothing when no handler was given.
 */
package com.ixrovo.androidtools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/** A controller that does a screen's work and hands each result to the screen's handler. */
public class BaseLogicController {

    protected Context context;
    protected Handler handler;

    public BaseLogicController(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    protected void sendEmptyMessage(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /** Sends (what, arg1, arg2, obj) to the handler. */
    protected void sendMessageWithArgs(int what, int arg1, int arg2, Object obj) {
        if (handler != null) {
            // Message.obtain takes a message from the shared pool, and sendToTarget queues it for
            // the handler's thread.
            Message.obtain(handler, what, arg1, arg2, obj).sendToTarget();
        }
    }

    /** Sends (what, obj) to the handler; nothing when there is none. */
    protected void sendMessage(int what, Object obj) {
        if (handler != null) {
            Message.obtain(handler, what, obj).sendToTarget();
        }
    }
}
