/*
 * Every public method goes to write, which picks the level and the tag and passes a single string
 * to Log.println; nothing is written to files here. The aliases differ only in level and in
 * whether a tag is given. log, debug, d, print, logMessage, logWithTag and logDebug log at debug
 * level. info, i and logInfo log at info level. error, e, logError and logThrowable log at error
 * level.
 */
package com.ixrovo.support.logger;

import android.util.Log;

/**
 * The app's logger: every level goes to android.util.Log under the caller's tag (or "PajkLogger"
 * when none is given). The short names (d, e, i, w) are the same levels as the long ones.
 */
public class PajkLogger {

    private static final String DEFAULT_TAG = "PajkLogger";

    /**
     * How many days logs are kept, 7 by default; volatile, so a value set on one thread is seen on
     * others.
     */
    private static volatile int logKeepDays = 7;

    private static void write(int level, String tag, Object msg, Throwable t) {
        // String.valueOf turns a null message into the text "null" instead of throwing.
        String text = String.valueOf(msg);
        if (t != null) {
            // The stack trace follows the message on a new line, inside the same log entry.
            text = text + '\n' + Log.getStackTraceString(t);
        }
        // A missing tag falls back to DEFAULT_TAG.
        Log.println(level, tag == null ? DEFAULT_TAG : tag, text);
    }

    public static void setLogKeepDays(int days) {
        // Takes any value, including zero or a negative one, without checking it.
        logKeepDays = days;
    }

    public static void log(Object msg) { write(Log.DEBUG, null, msg, null); }
    public static void log(String tag, Object msg) { write(Log.DEBUG, tag, msg, null); }

    public static void verbose(Object msg) { write(Log.VERBOSE, null, msg, null); }
    public static void verbose(String tag, Object msg) { write(Log.VERBOSE, tag, msg, null); }

    public static void debug(Object msg) { write(Log.DEBUG, null, msg, null); }
    public static void debug(String tag, Object msg) { write(Log.DEBUG, tag, msg, null); }

    public static void info(Object msg) { write(Log.INFO, null, msg, null); }
    public static void info(String tag, Object msg) { write(Log.INFO, tag, msg, null); }

    public static void warn(Object msg) { write(Log.WARN, null, msg, null); }
    public static void warn(String tag, Object msg) { write(Log.WARN, tag, msg, null); }

    public static void error(Object msg) { write(Log.ERROR, null, msg, null); }
    public static void error(String tag, Object msg) { write(Log.ERROR, tag, msg, null); }
    /**
     * Only the error level takes a throwable; write appends its trace.
     */
    public static void error(String tag, Object msg, Throwable t) { write(Log.ERROR, tag, msg, t); }

    public static void d(Object msg) { write(Log.DEBUG, null, msg, null); }
    public static void d(String tag, Object msg) { write(Log.DEBUG, tag, msg, null); }
    public static void e(String tag, Object msg) { write(Log.ERROR, tag, msg, null); }
    public static void e(String tag, Object msg, Throwable t) { write(Log.ERROR, tag, msg, t); }
    public static void i(String tag, Object msg) { write(Log.INFO, tag, msg, null); }
    public static void w(String tag, Object msg) { write(Log.WARN, tag, msg, null); }

    public static void print(Object msg) { write(Log.DEBUG, null, msg, null); }
    public static void logMessage(Object msg) { write(Log.DEBUG, null, msg, null); }
    public static void logWithTag(String tag, Object msg) { write(Log.DEBUG, tag, msg, null); }
    public static void logDebug(String tag, Object msg) { write(Log.DEBUG, tag, msg, null); }
    public static void logInfo(String tag, Object msg) { write(Log.INFO, tag, msg, null); }
    public static void logError(Object msg) { write(Log.ERROR, null, msg, null); }
    public static void logError(String tag, Object msg) { write(Log.ERROR, tag, msg, null); }
    public static void logThrowable(String tag, Object msg, Throwable t) { write(Log.ERROR, tag, msg, t); }

    /** An event or a record worth keeping (upload or run steps): logged at info level. */
    public static void logEvent(String tag, Object msg) { write(Log.INFO, tag, msg, null); }
    /**
     * record and track log at info level too, exactly like logEvent.
     */
    public static void record(String tag, Object msg) { write(Log.INFO, tag, msg, null); }
    public static void track(String tag, Object msg) { write(Log.INFO, tag, msg, null); }
}
