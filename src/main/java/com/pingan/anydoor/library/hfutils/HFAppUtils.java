/*
 * Reads the host app's own package data: version name, version code, package name, and that name
 * with dots turned into underscores. It also checks whether another package is installed. Each
 * method does one PackageManager lookup and falls back to a fixed default when the lookup fails,
 * so callers always get a usable value.
 */
package com.pingan.anydoor.library.hfutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;

public class HFAppUtils {
	private static final String TAG = "HFAppUtils";

	public HFAppUtils(){}

	/**
	 * 获取app版本名
	 * @return
	 */
	public static String getVersionName(Context context) {
		String versionName = "";

		// Throwable is caught here, so a null context or a failed lookup both give an empty
		// string. The other methods catch only NameNotFoundException, so a null context throws
		// from them.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = packageInfo.versionName;
		} catch (Throwable e) {
			Logger.i(TAG,"" + e);
		}
		
		return versionName;
	}


	/**
	 * 获取app包名
	 * @return
	 */
	public static String getPackageName(Context context) {
		// This fallback is returned when the lookup fails or reports an empty package name.
		String appName = "com.default.app.name";
		try{
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

			String packName = packageInfo.packageName;
			if(!TextUtils.isEmpty(packName)){
				appName = packName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(e);
		}
		return appName;
	}

	/**
	 * 获取app名字（包名中的"."替换为"_"）
	 * @return
	 */
	public static String getAppName(Context context) {
		String appName = "default_app_name";
		try{
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

			String packName = packageInfo.packageName;
			if(!TextUtils.isEmpty(packName)){
				// replaceAll takes a regex, so the dot is escaped; without the escape every
				// character would match. Example: "com.example.app" becomes "com_example_app".
				appName = packName.replaceAll("\\.","_");
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(e);
		}
		return appName;
	}

	/**
	 * 获取app版本号
	 * @return
	 */
	public static int getVersionCode(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(e);
		}

		// Only reached when the lookup throws; 1 is the fixed fallback version code.
		return 1;
	}

	//手机上某个应用是否已经安装
	public static boolean isAppInstalled(Context context,String packageName){
		PackageInfo packageInfo = null;

		try {
			// Flags 0 ask for no extra data; only whether the lookup succeeds matters. A package
			// that is not found is logged and reported as not installed.
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(e);
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

}
