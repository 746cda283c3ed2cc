/*
 * Reports facts about the host app: whether the current process is the app's main process, plus
 * its version code, version name, install time and update time. loadPackageInfo fetches package
 * information once into packageInfo, and every getter calls it first. On each call it also copies
 * the version code and name into a preference file. When the package lookup fails, the version
 * getters fall back to those stored values. Every getter returns a sentinel rather than throwing.
 */
package com.tendcloud.tenddata.events;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;

import java.util.Iterator;
import java.util.List;

public class AppInfoHelper {

  /**
   * Result of the first successful package lookup. It is null until then and is written only
   * inside the synchronized loadPackageInfo.
   */
  private PackageInfo packageInfo;

  private volatile static AppInfoHelper instance;


  private AppInfoHelper() {
    this.packageInfo = null;
  }


  public static AppInfoHelper getInstance() {
    if (instance == null) {
      synchronized (AppInfoHelper.class) {
        if (instance == null) {
          instance = new AppInfoHelper();
        }
      }
    }

    return instance;
  }


  /**
   * True only when the process name from ApplicationInfo equals the name of the running process
   * with this pid. For example, a process named with a ':' suffix compares unequal and gives
   * false. A null name or any failure also gives false.
   */
  public static boolean isMainProcess(Context context) {
    try {
      String appProcessName = getAppProcessName(context);
      String pidProcessName = getProcessNameByPid(context.getApplicationContext());
      if (appProcessName != null && appProcessName.equals(pidProcessName)) {
        return true;
      }
    } catch (Throwable e) {
    }

    return false;
  }


  /**
   * Gives an empty string, not null, for a null context or a failure. isMainProcess then treats
   * that as a mismatch.
   */
  public static String getAppProcessName(Context context) {
    if (context == null) {
      return "";
    } else {
      try {
        ApplicationInfo appInfo = context.getApplicationContext().getApplicationInfo();
        return appInfo.processName;
      } catch (Exception e) {
        return "";
      }
    }
  }


  public static String getProcessNameByPid(Context context) {
    try {
      int pid = Process.myPid();
      // "activity" is the ACTIVITY_SERVICE name.
      ActivityManager am = (ActivityManager) context.getSystemService("activity");
      if (am == null) {
        return null;
      } else {
        // A null list, or one without the current pid, ends in null.
        List<ActivityManager.RunningAppProcessInfo> pros = am.getRunningAppProcesses();
        if (pros != null) {
          Iterator iterator = pros.iterator();

          while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo session = (ActivityManager.RunningAppProcessInfo) iterator
                .next();
            if (session != null && session.pid == pid) {
              return session.processName;
            }
          }
        }
        return null;
      }
    } catch (Exception e) {
      return null;
    }
  }


  private synchronized boolean loadPackageInfo(Context context) {
    boolean loaded = false;

    try {
      // The lookup runs only once; later calls reuse the cached object.
      if (this.packageInfo == null) {
        this.packageInfo =
            context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
      }

      // Persists the version so that a later failed lookup can still answer from preferences.
      if (this.packageInfo != null) {
        PrefHelper.putValue(context, "SkyEyepref_shorttime", "versionCode",
            this.packageInfo.versionCode);
        PrefHelper.putValue(context, "SkyEyepref_shorttime", "versionName",
            this.packageInfo.versionName);
      }

      loaded = true;
    } catch (Throwable e) {
      ;
    }

    return loaded;
  }

  /**
   * Sentinels tell the failures apart: -2 for a null context, -3 when loading failed and no code
   * was stored, and -4 when an exception escaped.
   */
  public int getVersionCode(Context context) {
    if (context == null) {
      return -2;
    } else {
      try {
        return !this.loadPackageInfo(context) ? PrefHelper.getValue(context,
            "SkyEyepref_shorttime", "versionCode", -3) : this.packageInfo.versionCode;
      } catch (Throwable e) {
        return -4;
      }
    }
  }


  public String getVersionName(Context context) {
    if (context == null) {
      return "unknown";
    } else {
      try {
        return !this.loadPackageInfo(context) ? PrefHelper.getValue(context,
            "SkyEyepref_shorttime", "versionName", "unknown")
            : this.packageInfo.versionName;
      } catch (Throwable e) {
        return "unknown";
      }
    }
  }


  public long getFirstInstallTime(Context context) {
    if (context == null) {
      return -1L;
    } else {
      try {
        if (!this.loadPackageInfo(context)) {
          return -1L;
        }

        // firstInstallTime and lastUpdateTime exist only from API level 9. Below that, the getter
        // falls through to -1.
        if (TaskExecutor.isSdkAtLeast(9)) {
          return this.packageInfo.firstInstallTime;
        }
      } catch (Throwable e) {
        ;
      }

      return -1L;
    }
  }


  public long getLastUpdateTime(Context context) {
    if (context == null) {
      return -1L;
    } else {
      try {
        if (!this.loadPackageInfo(context)) {
          return -1L;
        }

        if (TaskExecutor.isSdkAtLeast(9)) {
          return this.packageInfo.lastUpdateTime;
        }
      } catch (Throwable e) {
        ;
      }

      return -1L;
    }
  }
}
