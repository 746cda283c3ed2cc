/*
 * Stores and reads one display timestamp per ad id in a private SharedPreferences file. Both
 * methods share that file name. A null context makes the save report false and the read return the
 * caller's default.
 */
package com.pingan.anydoor.hybird.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 插件广告展示时间保存
 */
public class AdShowRecorder {
  public static boolean saveShowTime(Context context, String adId, long showTs) {
    if (context == null) {
      return false;
    }
    SharedPreferences sp = context.getSharedPreferences("Anydoor_PluginAD_Show_time", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putLong(adId, showTs);
    return editor.commit();
  }

  public static long getShowTime(Context context, String adId, long defaultTs) {
    if (context == null) {
      return defaultTs;
    }
    SharedPreferences sp = context.getSharedPreferences("Anydoor_PluginAD_Show_time", Context.MODE_PRIVATE);
    return sp.getLong(adId, defaultTs);
  }
}
