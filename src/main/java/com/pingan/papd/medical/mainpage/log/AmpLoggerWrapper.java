/*
 * Sends errors to logcat under one fixed tag, formatted as event: message, with the stack trace
 * attached.
 */
package com.pingan.papd.medical.mainpage.log;

import android.util.Log;

/**
 * Error log of the medical main page.
 */
public class AmpLoggerWrapper {
    public static void logError(String event, String message, Throwable e) {
        Log.e("MedicalMainPage", event + ": " + message, e);
    }
}
