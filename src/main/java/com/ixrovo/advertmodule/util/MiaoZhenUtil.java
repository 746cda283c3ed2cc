/*
 * Replaces placeholder macros in tracking URLs with device values. getMacroMap fills a static map
 * once with hashed MAC forms, a fixed package name, an OS value, Android ID forms and, below API
 * 29, a hashed IMEI, then refreshes the IP entry on every call. replaceMacros applies every key in
 * that map to a URL. The MAC comes from the wlan0 network interface on Android 6.0 and later, and
 * from WifiManager on older versions.
 */
package com.ixrovo.advertmodule.util;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.RequiresPermission;

import com.ixrovo.support.util.MD5Util;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiaoZhenUtil {

    /**
     * Created on the first getMacroMap call and reused afterwards; after that, only the __IP__
     * entry changes.
     */
    private static Map<String, String> macroCache;

    /**
     * 宏替换
     */
    public static String replaceMacros(Context context, String sourceUrl) {
        // Empty input gives "" rather than null. If the map is empty, the URL comes back
        // unchanged.
        if (TextUtils.isEmpty(sourceUrl)) {
            return "";
        }
        Map<String, String> macroMap = getMacroMap(context);
        if (macroMap == null || macroMap.size() <= 0) {
            return sourceUrl;
        }
        String targetUrl = sourceUrl;
        // Each key is replaced at every place it occurs. For example, "&ip=__IP__" becomes "&ip="
        // followed by the current address.
        for (String key : macroMap.keySet()) {
            String value = macroMap.get(key);
            targetUrl = targetUrl.replace(key, value);
        }
        return targetUrl;
    }

    /**
     * 获取宏替换词典
     */
    public static Map<String, String> getMacroMap(Context context) {
        // Because macroCache is assigned before the identifiers are read, an exception here leaves
        // whatever entries were already added. Later calls do not retry the missing ones.
        if (macroCache == null) {
            macroCache = new HashMap<>();
            try {
                //mac
                String mac = MiaoZhenUtil.getDeviceMac(context);
                String newMac = "";
                if (!TextUtils.isEmpty(mac)) {
                    // __MAC__ hashes the colon-free, uppercased MAC, while __MAC1__ hashes the MAC
                    // as returned. For example, "aa:bb:cc:dd:ee:ff" is hashed as "AABBCCDDEEFF"
                    // for __MAC__. Both hashes are then uppercased.
                    newMac = mac.replace(":", "").toUpperCase();
                }
                //Mac Address (origin)
                if (!TextUtils.isEmpty(mac)) {
                    try {
                        macroCache.put("__MAC__", MD5Util.md5(newMac).toUpperCase());
                        macroCache.put("__MAC1__", MD5Util.md5(mac).toUpperCase());
                    }catch (Exception e){

                    }

                }
                //应用包名
                macroCache.put("__ANAME__", "com.example.app");
                macroCache.put("__OS__", "0");
                //androidId md5
                String androidId = SystemConfigUtils.getAndroidId(context);
                String newAndroidId = "";
                if (!TextUtils.isEmpty(androidId)) {
                    newAndroidId = androidId.toUpperCase();
                }
                //AndroidId (origin and md5)
                if (!TextUtils.isEmpty(androidId)) {
                    try {
                        // __ANDROIDID__ is the uppercased MD5 of the uppercased ID, and
                        // __ANDROIDID1__ is the uppercased ID itself.
                        macroCache.put("__ANDROIDID__", MD5Util.md5(newAndroidId).toUpperCase());
                        macroCache.put("__ANDROIDID1__", androidId.toUpperCase());
                    }catch (Exception e){

                    }

                }
                // IMEI，仅Android 10以下
                if (Build.VERSION.SDK_INT < 29) {
                    String imei = SystemConfigUtils.getImei(context);
                    // This hash is stored exactly as MD5Util returns it, without the uppercasing
                    // the other hashes get.
                    macroCache.put("__IMEI__", MD5Util.md5(imei));
                }

            }catch (Exception e){

            }

        }
        // Runs on every call, including the first, so __IP__ follows the current address while the
        // other entries stay fixed.
        if (macroCache != null) {
            //ip
            String ip = SystemConfigUtils.getIpAddress(context);
            macroCache.put("__IP__", ip);
        }
        return macroCache;
    }

    /**
     * 获取mac地址：
     * Android 6.0及以上通过网络接口wlan0获取，
     * 以下通过WifiManager获取。
     */
    public static String getDeviceMac(Context context) {
        String macAddress;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //android 6.0版本及以上
            macAddress = getWlanMacAddress();
        } else {
            //有permission "android.permission.ACCESS_WIFI_STATE"
            macAddress = getWifiMacAddress(context);
        }
        return macAddress;
    }

    /**
     * 获取wlan0 mac地址
     */
    private static String getWlanMacAddress() {
        // Formats each byte of wlan0's hardware address as two lowercase hex digits plus a colon,
        // then drops the trailing colon, giving the form "aa:bb:cc:dd:ee:ff". Returns "" when
        // wlan0 is absent, has no hardware address, or anything throws.
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("%02x:", b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    @RequiresPermission(Manifest.permission.ACCESS_WIFI_STATE)
    private static String getWifiMacAddress(Context context) {
        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (wifiInfo != null) {
                    return wifiInfo.getMacAddress();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }
}
