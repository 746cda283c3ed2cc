/*
 * Keeps the module's persisted identity and bookkeeping values in two preference files through
 * PrefHelper, both opened with SdkConfig.appContext, which must be set before any call. The
 * longtime file holds the device id, the AES and XOR keys, the session key, the profile flag and
 * the start, init and quit markers. The shorttime file holds the last activity and the
 * activity-start, end, response and next times. Each getter supplies its own default for a missing
 * key: null, 0, "" or "-1".
 */
package com.tendcloud.tenddata.events;

class IdProvider {

  // The device's id for the events: made once, then kept.
  static synchronized String getId() {
    // Synchronized so two threads cannot both see no id and store different ones. A new id is a
    // random UUID with its dashes removed, giving 32 hex characters.
    String id = PrefHelper.getValue(SdkConfig.appContext, "SkyEyeRYMpref_longtime",
        "SkyEyeRYMdevice.id", (String) null);
    if (id == null) {
      id = java.util.UUID.randomUUID().toString().replace("-", "");
      PrefHelper.putValue(SdkConfig.appContext, "SkyEyeRYMpref_longtime", "SkyEyeRYMdevice.id", id);
    }
    return id;
  }

  /**
   * AesCipher.deriveKey writes a Base64 string here. Once it is set, AesCipher reuses it instead
   * of deriving a key again.
   */
  static void setAesKey(String value) {
    PrefHelper.putValue(SdkConfig.appContext, "SkyEyeRYMpref_longtime",
        "SkyEyeRYMaes_key", value);
  }


  /**
   * Null means no key is stored yet, which makes AesCipher derive one.
   */
  static String getAesKey() {
    return PrefHelper.getValue(SdkConfig.appContext, "SkyEyeRYMpref_longtime",
        "SkyEyeRYMaes_key", (String) null);
  }


  /**
   * Stored as the int 1 or 0.
   */
  static void setProfileFlag(boolean value) {
    PrefHelper.putValue(SdkConfig.appContext, "SkyEyeRYMpref_longtime",
        "SkyEyeRYMpref.profile.key", value ? 1 : 0);
  }


  static void setNextTime(int value) {
    PrefHelper.putValue(SdkConfig.appContext, "SkyEyeRYMpref_shorttime",
        "SkyEyeRYMpref.next.time", value);
  }


  static void setStartTime(long value) {
    PrefHelper.putValue(SdkConfig.appContext, "SkyEyeRYMpref_longtime",
        "SkyEyeRYMpref.start.key", value);
  }


  static String getXorKey() {
    return PrefHelper.getValue(SdkConfig.appContext, "SkyEyeRYMpref_longtime",
        "sky.eye.xor.key", (String) null);
  }


  static void setXorKey(String value) {
    PrefHelper.putValue(SdkConfig.appContext, "SkyEyeRYMpref_longtime",
        "sky.eye.xor.key", value);
  }


  static void setInitTime(long value) {
    PrefHelper.putValue(SdkConfig.appContext, "SkyEyeRYMpref_longtime",
        "SkyEyeRYMpref.init.key", value);
  }


  static String getSessionKey() {
    return PrefHelper.getValue(SdkConfig.appContext, "SkyEyeRYMpref_longtime",
        "SkyEyeRYMpref.session.key", (String) null);
  }


  static void setActStartTime(long value) {
    PrefHelper.putValue(SdkConfig.appContext, "SkyEyeRYMpref_shorttime",
        "SkyEyeRYMpref.actstart.key", value);
  }


  static void setSessionKey(String value) {
    PrefHelper.putValue(SdkConfig.appContext, "SkyEyeRYMpref_longtime",
        "SkyEyeRYMpref.session.key", value);
  }


  static String getLastActivity() {
    return PrefHelper.getValue(SdkConfig.appContext, "SkyEyeRYMpref_shorttime",
        "SkyEyeRYMpref.lastactivity.key", "");
  }


  static void setEndTime(long value) {
    PrefHelper.putValue(SdkConfig.appContext, "SkyEyeRYMpref_shorttime",
        "SkyEyeRYMpref.end.key", value);
  }


  static void setLastActivity(String value) {
    PrefHelper.putValue(SdkConfig.appContext, "SkyEyeRYMpref_shorttime",
        "SkyEyeRYMpref.lastactivity.key", value);
  }


  static long getStartTime() {
    return PrefHelper.getValue(SdkConfig.appContext, "SkyEyeRYMpref_longtime",
        "SkyEyeRYMpref.start.key", 0L);
  }


  static void setResponseTime(long value) {
    PrefHelper.putValue(SdkConfig.appContext, "SkyEyeRYMpref_shorttime",
        "SkyEyeRYMpref.response.time", value);
  }


  static void setAppQuiting(String value) {
    PrefHelper.putValue(SdkConfig.appContext, "SkyEyeRYMpref_longtime",
        "SkyEyeRYMisAppQuiting", value);
  }


  static long getInitTime() {
    return PrefHelper.getValue(SdkConfig.appContext, "SkyEyeRYMpref_longtime",
        "SkyEyeRYMpref.init.key", 0L);
  }


  static void setTodayInitTime(long value) {
    PrefHelper.putValue(SdkConfig.appContext, "SkyEyeRYMpref_longtime",
        "SkyEyeRYMpref.today.init.key", value);
  }


  static long getEndTime() {
    return PrefHelper.getValue(SdkConfig.appContext, "SkyEyeRYMpref_shorttime",
        "SkyEyeRYMpref.end.key", 0L);
  }


  // The flag may have been stored as an int or as a long.
  static int getProfileFlag() {
    // Reads the key as an int with default 1. Only a result of 1 triggers a second read of the
    // same key as a long with default 1, narrowed to int. A stored int 0 returns from the first
    // read, and with nothing stored both reads give 1.
    int flag = PrefHelper.getValue(SdkConfig.appContext, "SkyEyeRYMpref_longtime",
        "SkyEyeRYMpref.profile.key", 1);
    if (flag == 1) {
      flag = (int) PrefHelper.getValue(SdkConfig.appContext, "SkyEyeRYMpref_longtime",
          "SkyEyeRYMpref.profile.key", 1L);
    }

    return flag;
  }


  static String getAppQuiting() {
    // With no stored value this returns the string "-1", not null.
    return PrefHelper.getValue(SdkConfig.appContext, "SkyEyeRYMpref_longtime",
        "SkyEyeRYMisAppQuiting", "-1");
  }


  /**
   * Gives -1 only if AppInfoHelper itself throws. Its own sentinels (-2, -3, -4) pass through
   * unchanged.
   */
  static int getAppVersionCode() {
    try {
      return AppInfoHelper.getInstance().getVersionCode(SdkConfig.appContext);
    } catch (Throwable e) {
      return -1;
    }
  }


  static String getAppVersionName() {
    try {
      return AppInfoHelper.getInstance().getVersionName(SdkConfig.appContext);
    } catch (Throwable e) {
      return "unknown";
    }
  }


  static long getResponseTime() {
    return PrefHelper.getValue(SdkConfig.appContext, "SkyEyeRYMpref_shorttime",
        "SkyEyeRYMpref.response.time", 0L);
  }


  static int getNextTime() {
    return PrefHelper.getValue(SdkConfig.appContext, "SkyEyeRYMpref_shorttime",
        "SkyEyeRYMpref.next.time", 0);
  }


  static long getTodayInitTime() {
    return PrefHelper.getValue(SdkConfig.appContext, "SkyEyeRYMpref_longtime",
        "SkyEyeRYMpref.today.init.key", 0L);
  }
}
