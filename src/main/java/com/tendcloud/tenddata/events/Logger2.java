/*
 * Writes log lines under one fixed tag, and only while DebugConfig.enabled is true; with it off,
 * no method produces output.
 */
package com.tendcloud.tenddata.events;

import android.util.Log;

class Logger2 {
  static void info(String log) {
    if (DebugConfig.enabled) {
      Log.i("SkyEyeRYMLog", log);
    }
  }
  
  static void error(String log, Throwable e) {
    if (DebugConfig.enabled) {
      Log.e("SkyEyeRYMLog", log, e);
    }
  }
  
  static void logThrowable(Throwable e) {
    return;
  }
  
  static void infoAll(String... logs) {
    return;
  }
  
  static void debug(String msg) {
    if (DebugConfig.enabled) {
      Log.d("SkyEyeRYMLog", msg);
    }
  }
  
  /**
   * Logs the throwable with a fixed message at error level.
   */
  static void logStackTrace(Throwable e) {
    if (DebugConfig.enabled) {
      Log.e("SkyEyeRYMLog", "Throwable: ", e);
    }
  }
  
  static void debugAll(String... logs) {
    return;
  }
  
  static void logError(String log) {
    if (DebugConfig.enabled) {
      Log.e("SkyEyeRYMLog", log);
    }
  }
}
