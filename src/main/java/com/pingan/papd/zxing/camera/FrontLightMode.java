package com.pingan.papd.zxing.camera;

import android.content.SharedPreferences;

public enum FrontLightMode {
  ON, AUTO, OFF;

  /**
   * A null string maps to OFF; any other string must match a constant name exactly, or valueOf
   * throws.
   */
  private static FrontLightMode parse(String modeString) {
    return modeString == null ? OFF : valueOf(modeString);
  }

  // The stored preference is not consulted; the mode is always OFF.
  public static FrontLightMode readPref(SharedPreferences sharedPrefs) {
    return parse(OFF.toString());
  }

}
