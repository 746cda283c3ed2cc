/*
 * Thin chaining wrapper over android.util.Log: each method writes at most one line under the
 * logger's tag and returns the same logger. The enabled switch is static and volatile and starts
 * as on, so setEnabled affects every logger at once, on all threads.
 */
package com.pingan.devlog;

import android.util.Log;

/**
 * Development log: tag(tag) gives the logger of one tag; its lines go to android.util.Log while
 * logging is on (setEnabled(boolean)).
 */
public class DLog {

    private static volatile boolean enabled = true;

    private final String tag;

    private DLog(String tag) {
        this.tag = tag;
    }

    /** turns logging on or off */
    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /** the logger of a tag */
    public static DLog tag(String tag) {
        // Each call makes a new logger that holds only the tag.
        return new DLog(tag);
    }

    /** logs a debug line */
    public DLog log(String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
        return this;
    }

    /** the logger of a tag (same as tag(tag)) */
    public static DLog withTag(String tag) {
        return tag(tag);
    }

    /** logs a debug line (same as log(msg)) */
    public DLog debug(String msg) {
        return log(msg);
    }

    /** logs a debug line (same as log(msg)) */
    public DLog msg(String msg) {
        return log(msg);
    }

    /** logs a debug line (same as log(msg)) */
    public DLog message(String msg) {
        return log(msg);
    }

    /** logs an info line */
    public DLog info(String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
        return this;
    }

    /** logs an error line */
    public DLog error(String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
        return this;
    }

    /** ends a chain of log calls (each line is already written) */
    public DLog print() {
        // Writes nothing and only returns this logger.
        return this;
    }

    /** logs a throwable's stack trace (same as exception(e)) */
    public DLog printError(Throwable e) {
        return exception(e);
    }

    /** logs a throwable's stack trace */
    public DLog exception(Throwable e) {
        if (enabled) {
            // The message is the throwable's toString, or "null" when e is null.
            Log.e(tag, String.valueOf(e), e);
        }
        return this;
    }
}
