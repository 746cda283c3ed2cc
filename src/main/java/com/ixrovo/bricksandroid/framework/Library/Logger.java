/*
 * Wraps android.util.Log so each message is tagged and prefixed with the caller's source file
 * name, method and line number, taken from the stack trace of a freshly created Throwable. Every
 * log call first checks the static DEBUG switch. getMethodNames then stores the caller's location
 * in static fields, which createTag and createLog read to build the tag and the message.
 * Single-argument methods use the shared mTag when it is set and the bare file name otherwise,
 * while two-argument methods use the given tag. All state is static, so every instance and every
 * call share one tag and one location record.
 */
package com.ixrovo.bricksandroid.framework.Library;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 自定义Log.
 */
public class Logger {

    /**
     * Defaults to on. When it is false, every log method returns before capturing the stack, but
     * toast still shows.
     */
    private static boolean DEBUG = true;

    private static  String mTag = "";

    /**
     * These three fields are written by getMethodNames on each log call and read straight
     * afterwards by createTag and createLog, so they always hold the most recent caller's
     * location.
     */
    static String className;

    static String methodName;

    static int lineNumber;

    public Logger(Class clazz, String prefix) {
        // Assigns the shared static tag, so constructing any Logger changes the tag for all later
        // single-argument log calls.
        this.mTag = prefix + clazz.getSimpleName();
    }

    public static void setDebuggable(boolean debuggable) {
        DEBUG = debuggable;
    }

    public static boolean isDebuggable() {
        return DEBUG;
    }

    public static void setMyTags(String tags) {
        mTag = tags;
    }

    private static String createLog(String log) {

        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        buffer.append(methodName);
        buffer.append(":");
        buffer.append(lineNumber);
        buffer.append("]");
        buffer.append(log);

        return buffer.toString();
    }

    /**
     * Puts the stored file name in brackets before the tag. For example, MainActivity.java and Net
     * give [MainActivity.java]Net.
     */
    private static String createTag(String tag) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        buffer.append(className);
        buffer.append("]");
        buffer.append(tag);
        return buffer.toString();
    }

    private  static void getMethodNames(StackTraceElement[] sElements) {

        // Index 0 is the logging method that created the Throwable, so index 1 is its caller.
        // Adding a helper call between them would shift this index and report the wrong location.
        className = sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    public static void e(String message) {
        if (!isDebuggable()) return;
        Throwable ex = new Throwable();
        StackTraceElement[] sElements = ex.getStackTrace();
        getMethodNames(sElements);

        // With no custom tag, the caller's file name alone becomes the tag; otherwise the
        // bracketed file name precedes mTag.
        if (mTag == "" || mTag == null) {
            Log.e(className, createLog(message));
        } else {
            Log.e(createTag(mTag), createLog(message));
        }
    }

    public static void e(String tag, String message) {
        if (!isDebuggable()) return;
        Throwable ex = new Throwable();
        StackTraceElement[] sElements = ex.getStackTrace();
        getMethodNames(sElements);
        Log.e(createTag(tag), createLog(message));
    }

    public static synchronized void i(Object object) {
        if (!isDebuggable()) return;
        // Converted after the debug check, so a null object throws only while logging is on.
        String message = object.toString();
        Throwable ex = new Throwable();
        StackTraceElement[] sElements = ex.getStackTrace();
        getMethodNames(sElements);
        if (mTag == "" || mTag == null) {
            Log.i(className, createLog(message));
        } else {
            Log.i(createTag(mTag), createLog(message));
        }
    }

    public static void i(String tag, String message) {
        if (!isDebuggable())
            return;
        Throwable ex = new Throwable();
        StackTraceElement[] sElements = ex.getStackTrace();
        getMethodNames(sElements);
        Log.i(createTag(tag), createLog(message));
    }

    public static void d(String message) {
        if (!isDebuggable()) return;
        Throwable ex = new Throwable();
        StackTraceElement[] sElements = ex.getStackTrace();
        getMethodNames(sElements);
        if (mTag == "" || mTag == null) {
            Log.d(className, createLog(message));
        } else {
            Log.d(createTag(mTag), createLog(message));
        }
    }

    public static void d(String tag, String message) {
        if (!isDebuggable())
            return;
        Throwable ex = new Throwable();
        StackTraceElement[] sElements = ex.getStackTrace();
        getMethodNames(sElements);
        Log.d(createTag(tag), createLog(message));
    }

    public static void v(String message) {
        if (!isDebuggable())
            return;
        Throwable ex = new Throwable();
        StackTraceElement[] sElements = ex.getStackTrace();
        getMethodNames(sElements);
        if (mTag == "" || mTag == null) {
            Log.v(className, createLog(message));
        } else {
            Log.v(createTag(mTag), createLog(message));
        }
    }

    public static void v(String tag, String message) {
        if (!isDebuggable())
            return;
        Throwable ex = new Throwable();
        StackTraceElement[] sElements = ex.getStackTrace();
        getMethodNames(sElements);
        Log.v(createTag(tag), createLog(message));
    }

    public static void w(String message) {
        if (!isDebuggable()) return;
        Throwable ex = new Throwable();
        StackTraceElement[] sElements = ex.getStackTrace();
        getMethodNames(sElements);
        if (mTag == "" || mTag == null) {
            Log.w(className, createLog(message));
        } else {
            Log.w(createTag(mTag), createLog(message));
        }
    }

    public static void w(String tag, String message) {
        if (!isDebuggable()) return;
        Throwable ex = new Throwable();
        StackTraceElement[] sElements = ex.getStackTrace();
        getMethodNames(sElements);
        Log.w(createTag(tag), createLog(message));
    }

    public static void wtf(String message) {
        if (!isDebuggable())
            return;
        Throwable ex = new Throwable();
        StackTraceElement[] sElements = ex.getStackTrace();
        getMethodNames(sElements);
        if (mTag == "" || mTag == null) {
            Log.wtf(className, createLog(message));
        } else {
            Log.wtf(createTag(mTag), createLog(message));
        }
    }

    public static void wtf(String tag, String message) {
        if (!isDebuggable())
            return;
        Throwable ex = new Throwable();
        StackTraceElement[] sElements = ex.getStackTrace();
        getMethodNames(sElements);
        Log.wtf(createTag(tag), createLog(message));
    }

    public static void toast(String str, Context context) {
        // Captures no stack of its own. The prefix therefore shows the method and line stored by
        // the most recent log call, or null and 0 if no log call has run yet.
        Toast.makeText(context, createLog(str), Toast.LENGTH_SHORT).show();
    }
}
