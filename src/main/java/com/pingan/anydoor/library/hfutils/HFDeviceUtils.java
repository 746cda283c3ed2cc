/*
 * Reads device, storage, network and telephony facts for the host app, and converts dp to pixels.
 * Most of the methods that touch Wi-Fi, connectivity or telephony first call checkPhonePermission.
 * That check needs the runtime permission on Android 6.0 and later and always passes below that.
 * When the context is null or the permission is missing, those methods return null, an empty
 * string or false instead of querying the system. The screen and density readers fall back to
 * fixed values when resources are unavailable.
 */
package com.pingan.anydoor.library.hfutils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备工具类
 */
public class HFDeviceUtils {

	/**
	 * 判断SD卡是否可用
	 * @return
	 */
	public static boolean sdAvailible() {
		// Only the fully mounted state counts; a read-only mount or any other state gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 判断SD卡是否可写
	 * @return
	 */
	public static boolean sdWritable() {
		return Environment.getExternalStorageDirectory().canWrite();
	}

	/**
	 * 获取当前手机的唯一标识，手机的imei号_wifi mac地址
	 * @param context
	 * @return
	 */
	public static String getUniqueCode(Context context) {
		if (context == null) {
			return null;
		}

		// Only ACCESS_WIFI_STATE is checked here. Without READ_PHONE_STATE, getIMEI returns an
		// empty string and the result starts with the underscore.
		if (!checkPhonePermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
			return null;
		}

		String imei = getIMEI(context);

		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiMgr == null) {
			return null;
		}

		WifiInfo info = wifiMgr.getConnectionInfo();
		if (info == null) {
			return null;
		}

		String macAddr = info.getMacAddress();

		// Example: IMEI "A" and MAC "B" give "A_B". A null part is written as the text "null" by
		// string concatenation.
		return imei + "_" + macAddr;
	}

	/**
	 * 判断当前网络是否可用（wifi或者wap/net）
	 * @return true-可用，false-不可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		
		if (!checkPhonePermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
			return false;
		}

		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return false;
			}

			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				// An active network that is still connecting counts as unavailable.
				return info.isConnected();
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	/**
	 * 判断当前网络wifi是否可用
	 * @return true-可用，false-不可用
	 */
	public static boolean isWifi(Context context) {
		if (context == null) {
			return false;
		}

		if (!checkPhonePermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
			return false;
		}

		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null manager or any other exception here ends in the catch, which returns false.
			NetworkInfo info = cm.getActiveNetworkInfo();
			// Only the type of the active network is checked, so Wi-Fi that is connected but not
			// active gives false.
			if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	/**
	 * 获取手机号码
	 * @return 手机或平板设备手机号，若未插sim卡没话费确实无法获取
	 */
	public static String getMobile(Context context) {
		if (context == null) {
			return "";
		}

		if (!checkPhonePermission(context, Manifest.permission.READ_PHONE_STATE)) {
			return "";
		}

		// Any exception, including one from a null manager, gives an empty string.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getLine1Number();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * SIM卡用户标识(IMSI)
	 * @param context
	 * @return
	 */
	public static String getProvider(Context context) {
		if (context == null) {
			return "";
		}

		if (!checkPhonePermission(context, Manifest.permission.READ_PHONE_STATE)) {
			return "";
		}

		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSubscriberId();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 获取手机IMEI
	 * @return
	 */
	public static String getIMEI(Context context) {
		if (context == null) {
			return "";
		}
		
		if (!checkPhonePermission(context, Manifest.permission.READ_PHONE_STATE)) {
			return "";
		}

		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// An empty string is returned when there is no manager or when the call throws.
				return tm.getDeviceId();
			}
		} catch (Exception e) {
			return "";
		}

		return "";
	}

	/**
	 * 检查权限
	 * @param context
	 * @return
	 */
	private static boolean checkPhonePermission(Context context, String perm) {
		// Runtime permissions start at API 23. On older versions permissions are granted at
		// install time, so the check always passes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * Android Id
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		if (context == null) {
			return "";
		}
		
		return Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
	}

	/**
	 * System.Build.SERIAL
	 */
	public static String getSerialNumbler(Context context) {
		if (context == null) {
			return "";
		}
		
		return Build.SERIAL;
	}

	/**
	 * 获取手机厂商
	 * @return
	 */
	public static String getBrand() {
		return Build.MANUFACTURER;
	}

	/**
	 * 获取屏幕宽度(像素)
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		// Without resources the fallbacks are 1080 wide, 1920 high and density 3. Otherwise the
		// values come from the current DisplayMetrics, so width and height follow the current
		// configuration.
		if (context == null || context.getResources() == null) {
			return 1080;
		}

		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 获取屏幕高度(像素)
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		if (context == null || context.getResources() == null) {
			return 1920;
		}

		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 获取Android版本号
	 * @return
	 */
	public static String getSystemVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取设备的Model类型（去掉空格）
	 * @return
	 */
	public static String getModel() {
		// Spaces are removed, so "Model X 1" becomes "ModelX1"; a null MODEL gives "unknown".
		return Build.MODEL != null ? Build.MODEL.replace(" ", "") : "unknown";
	}

	/**
	 * 获取屏幕密度
	 * @param context
	 * @return
	 */
	public static float getDensity(Context context) {
		if (context == null || context.getResources() == null) {
			return 3;
		}

		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 获取目录可用空间大小(BYTE)
	 * @return 剩余空间数(BYTE)
	 */
	public static long getFolderFreeSpace(String folderPath){
		StatFs stat;
		try {
			// StatFs throws for an invalid or unreadable path, and that is reported as 0 bytes
			// free.
			stat = new StatFs(folderPath);
		} catch (Exception e) {
			return 0;
		}

		// The long getters exist from API 18. Older versions use the int getters, whose results
		// are widened to long.
		long blockSize = Build.VERSION.SDK_INT >= 18 ? stat.getBlockSizeLong() : stat.getBlockSize();
		long availableBlocks = Build.VERSION.SDK_INT >= 18 ? stat.getAvailableBlocksLong() : stat.getAvailableBlocks();
		// Example: 1000 free blocks of 4096 bytes give 4,096,000 bytes. Both factors are long, so
		// large volumes are not limited to the int range.
		return availableBlocks * blockSize;
	}

	/**
	 * 获取SD卡可用空间大小(BYTE)
	 * @return 剩余空间数(BYTE)
	 */
	public static long getSDCardFreeSpace(){
		// The primary external storage directory is used whether or not it is mounted. A failing
		// StatFs makes this return 0 through getFolderFreeSpace.
		String sdPath = Environment.getExternalStorageDirectory().toString();
		return getFolderFreeSpace(sdPath);
	}

	/**
	 * 根据手机的分辨率从dp(设备独立像素) 转成px(像素)
	 * @param dpValue DP值
	 * @return 对应像素值
	 */
	public static int dip2px(Context context, float dpValue) {
		if (context == null || context.getResources() == null) {
			return 0;
		}

		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. Example: 3 dp at density 1.5
		// gives 4.5 + 0.5 = 5.0, so 5 px; without the 0.5 the cast would give 4.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getNetWorkClass(Context context){
		// There is no null or permission check here, so a null context or a failing
		// TelephonyManager call throws to the caller.
		TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		int networkType = telephonyManager.getNetworkType();
		switch(networkType){
			// Cases with no return fall through to the next one, so each group shares the return
			// at its end. 2G types give 552, 3G types 553 and LTE 554.
			case TelephonyManager.NETWORK_TYPE_GPRS:
				//2g
			case TelephonyManager.NETWORK_TYPE_EDGE:
				//2g
			case TelephonyManager.NETWORK_TYPE_CDMA:
				//2g
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				//"2G":
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return 552;//"2G";
			case TelephonyManager.NETWORK_TYPE_UMTS:
				//3g
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				//3g
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				//3g
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				//3g
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				//3g
			case TelephonyManager.NETWORK_TYPE_HSPA:
				//3g
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				//3g
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				//3g
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				//3g
				return 553;
				//"3G";
			case TelephonyManager.NETWORK_TYPE_LTE:
				//4g
				return 554;
			// Any type not listed, including unknown, gives 210.
			default:
				return 210;
		}
	}

	public static String getMacAddress(Context context){
		String macAddress = "";
		return macAddress;
	}
}
